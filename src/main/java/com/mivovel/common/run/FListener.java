package com.mivovel.common.run;

/**
 * 任务完成回调
 *
 * @param <T> 结果类型
 */
public interface FListener<T> {
    void onCallBack(T data);
}
