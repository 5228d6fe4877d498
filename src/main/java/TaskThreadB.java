final class TaskThreadB extends Thread {
    private Config owner;

    TaskThreadB(Config config) {
        owner = config;
    }

    public final void run() {
        Config.setSoundEnabled(Config.sendSms(owner, owner.smsOrder.getCode(), owner.smsOrder.getSummary()));
        Config.onSendFinished(owner, Config.getDefaultDirection(), Config.isSoundEnabled());
    }
}
