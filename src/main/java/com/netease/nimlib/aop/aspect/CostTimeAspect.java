/*
 * Times every method or constructor annotated with CostTime by wrapping its execution, then logs
 * the method name and elapsed wall-clock milliseconds under the tag cost.
 */
package com.netease.nimlib.aop.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Description: 打印method的耗时统计
 */
@Aspect
public class CostTimeAspect {

    private static final String TAG = "cost";

    /**
     * Numbers each log line; it is read before being incremented, so the first logged call shows
     * 0.
     */
    private int callCount = 0;

    /**
     * 切点方法，该函数仅提供切点供AOP框架使用，函数体不需要实现
     */
    @Pointcut("execution(@com.netease.nimlib.aop.annotation.CostTime * *(..)) || execution(@com.netease.nimlib.aop.annotation.CostTime *.new(..))")
    public void costTimeMethod() {
    }

    /**
     * 切片方法, 参数为自定义的切点，该函数正常使用
     *
     * @param joinPoint 切点
     * @return 切点方法的返回值
     * @throws Throwable 切点方法中的异常
     */
    @Around("costTimeMethod()")
    public Object onCostTimeMethodAround(ProceedingJoinPoint joinPoint) throws Throwable {
        String methodName = joinPoint.getSignature().getName();
        long startTime = System.currentTimeMillis();

        // If the wrapped code throws, the exception passes straight out and no timing line is
        // logged.
        Object out = joinPoint.proceed();
        long runTime = System.currentTimeMillis() - startTime;

        Log.d(TAG, callCount++ + " method " + methodName + " cost time=" + runTime);
        return out;
    }
}
