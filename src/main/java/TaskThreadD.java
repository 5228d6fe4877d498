final class TaskThreadD extends Thread {
    private Config owner;

    TaskThreadD(Config config) {
        owner = config;
    }

    public final void run() {
        Config.setSoundEnabled(Config.sendSms(owner, owner.smsOrder.getCode(), owner.smsOrder.getSummary()));
        Config.onSendFinished(owner, Config.getDefaultDirection(), Config.isSoundEnabled());
    }
}
