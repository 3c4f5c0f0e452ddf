/*
 * Counts seconds on its own thread and reports to a CallBack: message 600 after each tick carries
 * the seconds left, then 522 when the limit is reached, after which the thread ends. startService
 * stores the callback and starts a new thread. cancelService and stopService both clear the
 * volatile runFlag that the loop polls, then wait briefly for the thread.
 */
package com.zentalix.rock.timeout;

import android.os.Message;

import com.zentalix.rock.info.PlayInfo;
import com.zentalix.rock.utils.CallBack;
import com.zentalix.zb.util.LogUtil;

public class TimeoutManager implements Runnable {
    public static final int timeout_configer = TimeConstant.player_all_timeout_configer;

    /**
     * startService never resets this, so starting the same instance again continues the count from
     * where the last run stopped.
     */
    int elapsedSeconds = 0;
    volatile boolean runFlag = true;
    private Thread timeoutManagerThread;
    static TimeoutManager instance = null;




    public void startService(CallBack callback) {
        this.callback = callback;
        timeoutManagerThread = new Thread(this);
        runFlag = true;
        timeoutManagerThread.start();
    }




    public void cancelService() {
        LogUtil.info(this.getClass(), "TimeoutManager cancelService");
        if (runFlag) {
            try {
                runFlag = false;
                // join(10) waits at most 10 ms while the loop may be in its one-second sleep, so
                // one more 600 message can still arrive after this returns; a second call does
                // nothing because runFlag is already false.
                timeoutManagerThread.join(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopService() {
        LogUtil.info(this.getClass(), "TimeoutManager stopService");
        if (runFlag) {
            try {
                runFlag = false;
                timeoutManagerThread.join(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    CallBack callback;

    @Override
    public void run() {
        while (runFlag) {
            // The post-increment compares the old count: with a limit of 20, counts 0 to 19 pass
            // and each produce a 600 message (remaining 19 down to 0), and at 20 the 522 message
            // goes out about 20 seconds after start.
            if (elapsedSeconds++ >= timeout_configer) {
                this.sendMessage(522);
                break;
            }
            try {
                Thread.sleep(1000);
                LogUtil.info(this.getClass(), "超时时间:timeout_configer:"+timeout_configer+" timout_counter:"+elapsedSeconds);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // reports the remaining seconds
            this.sendMessage(600, elapsedSeconds);
        }
    }

    private void sendMessage(int status) {
        if (callback != null) {
            LogUtil.info(this.getClass(), PlayInfo.getInfo(status));
            Message msg = new Message();
            msg.getData().putString("INFO", PlayInfo.getInfo(status));
            msg.what = status;
            callback.sendMessage(msg);
        }
    }
    private void sendMessage(int status,int elapsedSeconds) {
        if (callback != null) {
            LogUtil.info(this.getClass(), PlayInfo.getInfo(status));
            Message msg = new Message();
            // Here INFO holds an int, the limit minus the parameter, which shadows the field; the
            // 522 message puts a status string under the same key.
            msg.getData().putInt("INFO", timeout_configer-elapsedSeconds);
            msg.what = status;
            callback.sendMessage(msg);
        }
    }
}
