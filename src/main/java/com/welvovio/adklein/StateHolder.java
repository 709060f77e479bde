/*
 * A holder for a three-step task state that starts at PENDING; its getter and setter synchronize
 * on the holder instance.
 */
package com.welvovio.adklein;

public class StateHolder {

    public enum TaskState {
        PENDING, // 待开始
        PROCESSING, // 进行中
        SUCCESS // 成功
    }

    public TaskState state = TaskState.PENDING;

    public synchronized TaskState getState() {
        return state;
    }

    public synchronized void setState(TaskState val) {
        this.state = val;
    }

}
