final class TaskThreadC extends Thread {
    private Config owner;

    TaskThreadC(Config config) {
        owner = config;
    }

    public final void run() {
        Config.setSoundEnabled(Config.sendSms(owner, owner.smsOrder.getName(), owner.smsOrder.getLabel()));
        Config.onSendFinished(owner, Config.getDefaultDirection(), Config.isSoundEnabled());
    }
}
