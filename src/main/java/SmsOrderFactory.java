/*
 * Builds a ConfigData that describes an SMS billing request from a cp id, a game id, optional
 * action and operator ids, and an even fee. createPayInfo checks the ids, then resolveSmsCode
 * reads the bundled resource /dcn.bin and picks one of two keyed code groups using the clock.
 * Within that group it picks one semicolon-separated entry, decodes it with shiftDecode and
 * splices the ids into it. When the chosen destination starts with X, resolveFreeCode reads the
 * same resource again to add a second destination and a message carrying the fee. Every call reads
 * the resource afresh, and nothing is kept between calls.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

public final class SmsOrderFactory
{
    /**
     * 获取支付信息
     * @param cpId
     * @param gameId
     * @param actionId
     * @param operatorId
     * @param freeFee
     * @return ConfigData
     */
    public static ConfigData createPayInfo(String cpId, String gameId, String actionId, String operatorId, String freeFee)
    {
        // cpId and gameId are required and must each be exactly three characters that isNumeric
        // accepts.
        if (cpId == null || gameId == null || cpId.length() != 3 || gameId.length() != 3 || !isNumeric(cpId) || !isNumeric(gameId))
        {
            throw new IllegalArgumentException("无效厂商、游戏ID！");
        }
        else if (actionId != null && (actionId.length() != 2 || !isNumeric(actionId)))
        {
            throw new IllegalArgumentException("无效动作ID！");
        }
        else if (operatorId != null && (operatorId.length() != 3 || !isNumeric(operatorId)))
        {
            throw new IllegalArgumentException("无效机型ID！");
        }
        else if (freeFee == null || freeFee.length() > 2 || !isNumeric(freeFee))
        {
            throw new IllegalArgumentException("无效计费金额！");
        }
        else if (Integer.parseInt(freeFee) % 2 != 0)
        {
            throw new IllegalArgumentException("无效计费金额！");
        }

        ConfigData ret = new ConfigData();
        int fee = Integer.parseInt(freeFee);
        // The array is read by position: [0] destination, [1] message body, [2] group number "1"
        // or "2", [3] description, [4] "true" when a free-code lookup is also needed.
        String[] smsInfo = resolveSmsCode(cpId, gameId, actionId, operatorId);
        int sms = Integer.parseInt(smsInfo[2]);

        ret.setCode(smsInfo[0]);
        ret.setSummary(smsInfo[1]);
        ret.setIndex(sms);
        ret.setSource(smsInfo[3]);
        // Integer division of the fee by the group number: fee "10" gives 5 with group "2" and 10
        // with group "1"; an even fee always divides exactly by 2.
        ret.setLevel(fee / sms);

        if (smsInfo[4].equals("true"))// 需要发送免费代码查询
        {
            String[] freeInfo = resolveFreeCode(cpId, gameId, actionId, operatorId, freeFee);
            ret.setName(freeInfo[0]);
            ret.setLabel(freeInfo[1]);
        }

        return ret;
    }

    /**
     * Accepts exactly what Integer.parseInt accepts, so values outside the int range count as
     * non-numeric.
     */
    private static boolean isNumeric(String value)
    {
        try
        {
            Integer.parseInt(value);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    /**
     * 获取免费代码
     * @param cpId
     * @param gameId
     * @param actionId
     * @param operatorId
     * @param freeFee
     * @return String[]
     */
    private static String[] resolveFreeCode(String cpId, String gameId, String actionId,
            String operatorId, String freeFee)
    {
        String value = null;
        String code = null;
        String dest = null;

        try
        {
            // A missing key makes findConfigValue return null, and shiftDecode then throws; the
            // catch below turns any such failure into an IllegalArgumentException.
            value = readConfigFile();
            code = findConfigValue(value, "DJFreeCode");
            dest = findConfigValue(value, "DJFreeDest");
            code = shiftDecode(code);
            dest = shiftDecode(dest);

            // A list is recognised only when a semicolon appears after position 0; codes and dests
            // share one index, so both lists need matching order. For example, with 3 entries at
            // millis ending ...1001, 1001 % 3 = 2 picks the third.
            if (code.indexOf(';') > 0)
            {
                String[] codes = splitByDelimiter(code, ";");
                String[] dests = splitByDelimiter(dest, ";");
                int index = (int) (System.currentTimeMillis() % codes.length);

                code = codes[index];
                dest = dests[index];
            }

            // The code must contain '|'. With code "AB|CD", ids 001, 002, 03 and 004, and fee 10,
            // the message becomes "AB00100203004CD-10".
            int mindex = code.indexOf('|');
            String info = code.substring(0, mindex)
                          + cpId + gameId + actionId + operatorId
                          + code.substring(mindex + 1)
                          + "-" + freeFee;

            return new String[]{
                    dest, info};
        }
        catch (Exception e)
        {
            throw new IllegalArgumentException("未找到免费代码！");
        }
    }

    /**
     * 获取计费代码
     * @param cpId
     * @param gameId
     * @param actionId
     * @param operatorId
     * @return String[]
     */
    private static String[] resolveSmsCode(String cpId, String gameId, String actionId, String operatorId)
    {
        String code1 = null;
        String code2 = null;
        String dest1 = null;
        String dest2 = null;
        String info1 = null;
        String info2 = null;

        try
        {
            String value = readConfigFile();
            code1 = findConfigValue(value, "DJSMSCode1");
            code2 = findConfigValue(value, "DJSMSCode2");

            // This exception is not an IOException, so it passes through the catch below unchanged
            // to the caller.
            if ((code1 == null || code1.length() == 0) && (code2 == null || code2.length() == 0))
            {
                throw new IllegalArgumentException("必须提供至少一个收费代码！");
            }

            String[] ret = new String[5];
            String source = null;
            boolean shortCode = false;
            boolean matchFree = false; //是否带免费代码查询

            // Group 2 is also chosen whenever group 1 is empty, regardless of the clock.
            if ((code2 != null && code2.length() > 0 && (System.currentTimeMillis() % 10) < 7)
                || code1 == null || code1.length() == 0)
            { //约70%概率使用第二组收费代码
                // Group 2's code is moved into code1 so this branch works on the code1/dest1
                // variables; the else branch mirrors it with the code2/dest2 names.
                code1 = code2;
                dest1 = findConfigValue(value, "DJSMSDest2");
                source = findConfigValue(value, "DJSMSDesc2");
                info1 = findConfigValue(value, "DJSMSShortCode2");
                // A single "1" marks the whole group as short-code; when the group is a list, the
                // entry at the chosen index overrides it below.
                shortCode = "1".equals(info1); //是否固定缩位

                code1 = shiftDecode(code1);
                dest1 = shiftDecode(dest1);

                if (code1.indexOf(';') > 0)
                {
                    String[] codes = splitByDelimiter(code1, ";");
                    String[] dests = splitByDelimiter(dest1, ";");
                    // Descriptions and short-code flags are indexed with the same index as the
                    // codes, so each list needs at least as many entries as the code list.
                    String[] sources = splitByDelimiter(source, ";");
                    int index = (int) (System.currentTimeMillis() % codes.length);

                    if (info1 != null && info1.length() > 0)
                    {
                        shortCode = "1".equals(splitByDelimiter(info1, ";")[index]); //是否固定缩位
                    }
                    code1 = codes[index];
                    dest1 = dests[index];
                    source = sources[index];
                }

                // A leading X or x on the destination selects the free-code path. There the
                // message is only the text before '|', and the X is stripped from the returned
                // destination. Otherwise a short-code entry gets the base-62 form of cp, game and
                // the text after '|', and the rest get the full id splice.
                matchFree = dest1.toUpperCase().startsWith("X");
                int mindex = code1.indexOf('|');
                String info = matchFree
                              ? code1.substring(0, mindex)
                              : (shortCode
                                 ? code1.substring(0, mindex) + encodeBase62Id(cpId,
                        gameId, code1.substring(mindex + 1))
                                 : code1.substring(0, mindex) + cpId + gameId + actionId +
                        operatorId + code1.substring(mindex + 1));

                ret[0] = matchFree ? dest1.substring(1) : dest1;
                ret[1] = info;
                // Records which group was used; createPayInfo divides the fee by this number.
                ret[2] = "2";
                ret[3] = source;
                ret[4] = matchFree ? "true" : "false";
            }
            else
            {
                // Group 1 is decoded into code2, so this branch mirrors the one above with its
                // variables swapped.
                code2 = shiftDecode(code1);
                dest2 = findConfigValue(value, "DJSMSDest1");
                source = findConfigValue(value, "DJSMSDesc1");
                info2 = findConfigValue(value, "DJSMSShortCode1");
                shortCode = "1".equals(info2); //是否固定缩位

                dest2 = shiftDecode(dest2);

                if (code2.indexOf(';') > 0)
                {
                    String[] codes = splitByDelimiter(code2, ";");
                    String[] dests = splitByDelimiter(dest2, ";");
                    String[] sources = splitByDelimiter(source, ";");
                    int index = (int) (System.currentTimeMillis() % codes.length);

                    if (info2 != null && info2.length() > 0)
                    {
                        shortCode = "1".equals(splitByDelimiter(info2, ";")[index]); //是否固定缩位
                    }
                    code2 = codes[index];
                    dest2 = dests[index];
                    source = sources[index];
                }

                matchFree = dest2.toUpperCase().startsWith("X");
                int mindex = code2.indexOf('|');
                String info = matchFree
                              ? code2.substring(0, mindex)
                              : (shortCode
                                 ? code2.substring(0, mindex) + encodeBase62Id(cpId,
                        gameId, code2.substring(mindex + 1))
                                 : code2.substring(0, mindex)
                                 + cpId + gameId + actionId + operatorId
                                 + code2.substring(mindex + 1));

                ret[0] = matchFree ? dest2.substring(1) : dest2;
                ret[1] = info;
                // Group 1 is tagged "1", so the whole fee becomes the level.
                ret[2] = "1";
                ret[3] = source;
                ret[4] = matchFree ? "true" : "false";
            }

            return ret;
        }
        catch (IOException e)
        {
            // Only read failures are converted here; runtime errors from parsing or indexing
            // propagate as they are.
            e.printStackTrace();
            throw new IllegalArgumentException("未找到收费代码！");
        }
    }

    /**
     * 读取配置文件
     * @return String
     * @throws IOException
     */
    private static String readConfigFile() throws IOException
    {
        // The resource path is absolute, so it is resolved from the classpath root through the
        // class that loaded Object.
        StringBuffer filedata = new StringBuffer();
        InputStream config = null;

        try
        {
            Object obj = new Object();
            config = obj.getClass().getResourceAsStream("/dcn.bin");

            byte[] buf = new byte[512];
            int len = 0;
            while ((len = config.read(buf)) > 0)
            {
                // Each chunk of up to 512 bytes is decoded as UTF-8 and appended in read order.
                filedata.append(new String(buf, 0, len, "UTF-8"));
            }
        }
        finally
        {
            if (config != null)
            {
                config.close();
            }
        }

        // Carriage returns become spaces, so CRLF line endings leave a trailing space that
        // findConfigValue's trim removes.
        String value = filedata.toString().replace('\r', ' ');

        return value;
    }

    /**
     * Scans only lines ended by a newline and trims each one; the first line that starts with the
     * key wins and yields its text after the first ':'. Returns null when no line matches.
     * Matching is by prefix, so an earlier line that merely begins with the key also matches.
     */
    private static String findConfigValue(String content, String key)
    {
        String value = null;
        String temp = null;

        int start = 0;
        int end = content.indexOf("\n");

        while (end > 0)
        {
            temp = content.substring(start, end).trim();

            if (temp.startsWith(key))
            {
                int index = temp.indexOf(':');

                value = temp.substring(index + 1);
                break;
            }

            start = end + 1; //加1为去除换行符
            end = content.indexOf("\n", start);
        }

        return value;
    }

    /*
     * 根据分隔符拆分字符串
     */
    private static String[] splitByDelimiter(String content, String split)
    {
        Vector r = new Vector();
        int start = 0;
        int space = split.length();
        int end;

        while (true)
        {
            end = content.indexOf(split, start);

            // indexOf returns -1 once no delimiter is left, and -1 is below any start, so the loop
            // ends.
            if (end < start)
            {
                break;
            }

            end = content.indexOf(split, start);

            if (end == start)
            { //没有内容
                r.addElement("");
            }
            else
            {
                r.addElement(content.substring(start, end));
            }

            start = end + space;
        }

        if (start < content.length())
        {
            r.addElement(content.substring(start));
        }
        else
        {
            r.addElement("");
        }

        String[] ret = new String[r.size()];

        r.copyInto(ret);

        return ret;
    }

    /**
     * Discards the last character, then rotates ASCII digits and capitals; all other bytes pass
     * through unchanged. Conversion both ways uses the platform default charset.
     */
    private static String shiftDecode(String message)
    {
        String message2 = message.substring(0, message.length() - 1);
        byte[] buf = message2.getBytes();
        int len = buf.length;
        byte[] b = new byte[len];

        for (int i = 0; i < buf.length; i++)
        {
            byte v = buf[i];

            if (v >= 48 && v <= 57)
            { //[0,9]
                // Digits rotate by seven places: '0'..'2' move up 7 to '7'..'9' and '3'..'9' move
                // down 3 to '0'..'6'.
                v += v <= 50 ? 7 : -3;
            }
            else if (v >= 65 && v <= 90)
            { //[A,Z]
                // Capitals rotate back by three: 'A'..'C' move up 23 to 'X'..'Z' and 'D'..'Z' move
                // down 3.
                v += v <= 67 ? 23 : -3;
            }
            b[i] = v;
        }

        return new String(b);
    }

    /**
     * 62进制
     */
    private static String encodeBase62Id(String cpId,
                                         String productId,
                                         String joinPoint)
    {
        // The three strings are joined and parsed, so "001", "002", "03" give 100203, and values
        // above the limit are rejected.
        int enumCode = Integer.parseInt(cpId + productId + joinPoint);

        if (enumCode > 916132831)
        {
            throw new IllegalArgumentException("cpId:" + cpId + "gameId:" +
                                               productId + "channelId:" + joinPoint +
                                               ", too large! unsupports!@_@");
        }

        byte[] value = new byte[200];
        int flag = 0;

        // Digits come out least significant first from 0-9, A-Z, a-z. 100203 % 62 = 11 gives 'B',
        // 1616 % 62 = 4 gives '4', and 26 gives 'Q'.
        do
        {
            int excute = enumCode % 62;
            byte b = 0;

            if (excute < 10)
            {
                b = (byte) (excute + 0x30); //0-9
            }
            else if (excute >= 10 && excute < 36)
            {
                b = (byte) (excute - 10 + 0x41); //A-Z
            }
            else if (excute >= 36 && excute < 62)
            {
                b = (byte) (excute - 36 + 0x61); //a-z
            }
            value[flag++] = b;

            if (enumCode >= 62)
            {
                enumCode = (enumCode - excute) / 62;
            }
            else
            {
                // A value below 62 is its own last digit, so zero yields the single digit '0'.
                break;
            }
        }
        while (true);

        // Reversing puts the most significant digit first, so 100203 becomes "Q4B".
        String result = new String(reverseNonNegativeBytes(value));
        // Short results are left-padded with '0' to five characters, so "Q4B" becomes "00Q4B".
        int space = 5 - result.length();

        if (space == 0)
        {
            return result;
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < space; i++)
        {
            sb.append('0');
        }
        sb.append(result);

        return sb.toString();
    }

    /**
     * Counts the positive bytes and returns that many from the end of the reversed copy. This
     * gives the written digits in reverse only when the positive bytes come first and the rest are
     * zero, as in encodeBase62Id's buffer.
     */
    private static byte[] reverseNonNegativeBytes(byte[] value)
    {
        byte[] buf = new byte[value.length];
        int enumCount = 0;

        for (int i = 0; i < value.length; i++)
        {
            byte b = value[i];

            if (b > 0)
            {
                enumCount++;
            }
            buf[value.length - i - 1] = b;
        }

        byte[] result = new byte[enumCount];

        for (int i = 0; i < result.length; i++)
        {
            result[i] = buf[buf.length - enumCount + i];
        }

        return result;
    }
}
