package com.baidu.android.pushservice.f;

import com.baidu.android.pushservice.a_2;

// 发送统计报文
class q implements Runnable {

    final p sender;
    final boolean forceSend;

    q(p sender, boolean forceSend) {
        this.sender = sender;
        this.forceSend = forceSend;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used to
     * create a thread, starting the thread causes the object's
     * <code>run</code> method to be called in that separately executing
     * thread.
     * <p>
     * The general contract of the method <code>run</code> is that it may take
     * any action whatsoever.
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public void run() {
        // Nothing is sent unless the check on sender.a_4 passes. On failure c_3 keeps its value,
        // and the message is logged only if a_2.a also holds.
        if (!com.baidu.frontia.base.b.a.b(sender.a_4)) {
            if (a_2.a(sender.a_4)) {
                com.baidu.frontia.base.a.a.a.d("Statistics-BaseSender", "Network is not reachable!");
            }
        } else {
            p.access$1300(sender, forceSend);
            // c_3 is cleared only after the send call returns, never on the failed-check path.
            sender.c_3 = false;
        }
    }
}
