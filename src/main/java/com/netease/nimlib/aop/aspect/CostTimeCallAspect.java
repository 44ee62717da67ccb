/*
 * Times calls to methods annotated with CostTimeCall by wrapping the call site rather than the
 * method body, and logs the name and elapsed milliseconds under the tag cost_call; constructors
 * are not matched because the pointcut has no new pattern.
 */
package com.netease.nimlib.aop.aspect;

import android.util.Log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;

/**
 * Description: 打印method的调用耗时统计
 */
@Aspect
public class CostTimeCallAspect {

    private static final String TAG = "cost_call";

    private int callCount = 0;

    /**
     * 切点方法，该函数仅提供切点供AOP框架使用，函数体不需要实现
     */
    @Pointcut("call(@com.netease.nimlib.aop.annotation.CostTimeCall * *(..))")
    public void costTimeCallMethod() {
    }

    /**
     * 切片方法, 参数为自定义的切点，该函数正常使用
     *
     * @param joinPoint 切点
     * @return 切点方法的返回值
     * @throws Throwable 切点方法中的异常
     */
    @Around("costTimeCallMethod()")
    public Object onCostTimeCallMethodAround(ProceedingJoinPoint joinPoint) throws Throwable {
        String methodName = joinPoint.getSignature().getName();
        long startTime = System.currentTimeMillis();

        // A thrown exception propagates before logging, so the count is not advanced for that
        // call.
        Object out = joinPoint.proceed();
        long runTime = System.currentTimeMillis() - startTime;

        Log.d(TAG, callCount++ + " method " + methodName + " cost time=" + runTime);
        return out;
    }
}
