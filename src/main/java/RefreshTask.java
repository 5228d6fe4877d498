import java.util.TimerTask;

final class RefreshTask extends TimerTask{
    private GameCanvas owner;
    public RefreshTask(GameCanvas game) {
        owner = game;
    }
    public final void run() {
        owner.refresh();
    }
}
