import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

public final class SoundPlayer {
    /**
     * 声音播放器
     *
     */
    private Player player = null; //音乐Player
    private int volume = 100;     //音乐音量

    public SoundPlayer(String resourceName, int looping, int backgroundMode) {
        //加载指定声音文件
        String contentTypes[] = {
            "audio/midi", "audio/x-wav"
        };
        try {
            //加载声音
            player = Manager.createPlayer(getClass().
                                          getResourceAsStream(resourceName),contentTypes[0]);

            //目前暂只实现循环播放功能
            player.realize();
            player.prefetch();
            player.setLoopCount( -1);

            try {
                //声音音量控制
                VolumeControl vc = (VolumeControl) player.getControl("VolumeControl");
                vc.setLevel(volume);
            } catch (Exception le) {
                le.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void start() {
        try {
            if (player != null) {
                player.start();
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public final void stop() {
        try {
            if (player != null) {
                player.stop();
            }
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public final void release() {
        if (player != null) {
            player.deallocate();
            player.close();
        }
    }
}
