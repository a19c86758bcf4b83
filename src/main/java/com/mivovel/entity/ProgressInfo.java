/*
 * Mutable snapshot of a transfer's progress: byte counts, a derived percentage, speed and
 * estimated seconds left. It holds plain values only; whoever fills it computes the percentage,
 * speed and remaining time.
 */
package com.mivovel.entity;

/**
 * 上传/下载进度
 */
public class ProgressInfo extends Bean {
    /**
     * 已完成字节数
     */
    private int current;
    /**
     * 总字节数
     */
    private int total;
    /**
     * 百分比 0-100
     */
    private int percent;
    /**
     * 速度 KB/s
     */
    private int speed;
    /**
     * 剩余秒数, -1 为未知
     */
    private int remainingTime;

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPercent() {
        return percent;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(int remainingTime) {
        this.remainingTime = remainingTime;
    }

    @Override
    public String toString() {
        // Lists every field, for logging.
        return "ProgressInfo{current=" + current + ", total=" + total + ", percent=" + percent
                + ", speed=" + speed + ", remainingTime=" + remainingTime + '}';
    }
}
