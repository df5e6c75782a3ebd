/*
 * Runs a DrainTask directly on the current thread, but only when the reporter's busy flag is
 * clear.
 */
package cn.jiguang.event;

class RegisterTask implements Runnable {
    final EventReporter owner;

    RegisterTask(EventReporter owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 只要不在 busy 状态就发起注册
        if (!owner.busy.get()) {
            new DrainTask(owner).run();
        }
    }
}
