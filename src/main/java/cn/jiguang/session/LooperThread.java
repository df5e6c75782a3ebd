/*
 * HandlerThread whose loop swallows any Throwable, so a failing message ends the thread quietly.
 */
package cn.jiguang.session;

import android.os.HandlerThread;

class LooperThread extends HandlerThread {
    LooperThread(String name) {
        super(name);
    }

    @Override
    public void run() {
        try {
            super.run();
        } catch (Throwable e) {
        }
    }
}
