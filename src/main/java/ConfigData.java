public final class ConfigData {
    private String name;
    private String label;
    private String code;
    private String summary;
    private String source;
    private int level;
    private int index;

    final void setName(String s) {
        name = s;
    }

    final void setLabel(String s) {
        label = s;
    }

    final void setIndex(int i) {
        index = i;
    }

    final void setCode(String s) {
        code = s;
    }

    final void setSummary(String s) {
        summary = s;
    }

    final void setLevel(int i) {
        level = i;
    }

    final void setSource(String s) {
        source = s;
    }

    public final int getLevel() {
        return level;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getCode() {
        return code;
    }

    public final int getIndex() {
        return index;
    }

    public final String getLabel() {
        return label;
    }

    public final String getName() {
        return name;
    }

    public final String getSource() {
        return source;
    }
}
