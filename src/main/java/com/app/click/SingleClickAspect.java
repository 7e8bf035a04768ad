/*
 * Around advice for methods annotated with SingleClick: it takes the first View argument, reads
 * the annotation's interval and lets the method run only when XClickUtil does not report a fast
 * repeat on that view. A call with no View argument is not proceeded, so the annotated method body
 * does not run at all. aspectOf hands out one shared instance, and aroundClick, aroundSingleClick
 * and onSingleClick each forward to the same advice.
 */
package com.app.click;

import android.view.View;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

@Aspect
@KeepNotProguard
public class SingleClickAspect {

    private static final long DEFAULT_TIME_INTERVAL = 500L;

    private static final SingleClickAspect INSTANCE = new SingleClickAspect();

    // The AspectJ weaver adds this to an aspect; the woven callers in the tree call it directly.
    public static SingleClickAspect aspectOf() {
        return INSTANCE;
    }

    @Pointcut("execution(@com.app.click.SingleClick * *(..))") //方法切入点
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")//在连接点进行方法替换
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        View view = null;
        // Only the first View argument counts; for onClick(View v) that is the tapped view.
        for (Object arg : joinPoint.getArgs()) {
            if (arg instanceof View) {
                view = (View) arg;
                break;
            }
        }
        if (view != null) {
            MethodSignature signature = (MethodSignature) joinPoint.getSignature();//方法签名
            Method method = signature.getMethod();//方法反射
            if (method.isAnnotationPresent(SingleClick.class)) {//方法是否被 SingleClick修饰
                SingleClick singleClick = method.getAnnotation(SingleClick.class);
                // With the default value of 1000, a second tap on the same view id within one
                // second is dropped and the method is not run.
                if (!XClickUtil.isFastDoubleClick(view,singleClick.value())){
                    joinPoint.proceed();
                }
            }
        }
    }

    // Names the woven callers use for the same advice.
    public void aroundClick(ProceedingJoinPoint joinPoint) throws Throwable {
        aroundJoinPoint(joinPoint);
    }

    public void aroundSingleClick(ProceedingJoinPoint joinPoint) throws Throwable {
        aroundJoinPoint(joinPoint);
    }

    public void onSingleClick(ProceedingJoinPoint joinPoint) throws Throwable {
        aroundJoinPoint(joinPoint);
    }
}
