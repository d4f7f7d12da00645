/*
 * Wraps controller, service, mapper, repository and event methods under com.cc in Brave tracing
 * spans. The single around advice picks a span by matching layer words in the method's long
 * signature, tags it with that signature, and puts it in scope while the target runs. It records
 * any thrown error and finishes the span afterwards.
 */
package com.github.draralia.audit.aop;

import brave.Span;
import brave.Tracer;

import java.util.Arrays;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Configuration;

@Configuration
@Aspect
public class AuditAop {

    @Autowired
    private Tracer tracer;

    @Around("execution(* com.cc.**.controller.**.**(..)) \n || execution(* com.cc.**.service.**.**(..)) || execution(* com.cc.**.service.impl.**.**(..)) \n || execution(* com.cc.**.mapper.**.**(..))\n || execution(* com.cc.**.repository.**.**(..))\n || execution(* com.cc.**.event.**.**(..))")
    public Object auditService(ProceedingJoinPoint proceedingJoinPoint) throws Throwable {
        Span span = null;
        Span current = tracer.currentSpan();
        // The long form includes package and type names, so it carries the layer words tested
        // below; the short form only names the span.
        String signature = proceedingJoinPoint.getSignature().toLongString();
        String methodName = proceedingJoinPoint.getSignature().toShortString();

        // Controllers reuse the current span; other layers get a child span named by layer.
        if(signature.contains("Controller") && signature.contains("controller")) {
            // Renames the span already in scope, keeping its start, else opens one.
            span = (current != null ? current : tracer.nextSpan()).name("Controller:: "+methodName);
        } else if(signature.contains("Service") && signature.contains("service")) {
            span = tracer.nextSpan().name("Service:: "+methodName);
        } else if(signature.contains("Mapper") && signature.contains("mapper")) {
            span = tracer.nextSpan().name("Mapper:: "+methodName);
        } else if(signature.contains("Repository") && signature.contains("repository")) {
            span = tracer.nextSpan().name("Repository:: "+methodName);
        } else if(signature.contains("Event")) {
            // Checked last among named layers, so a service class whose name contains Event is
            // still named Service.
            span = tracer.nextSpan().name("Event:: "+methodName);
        } else {
            span = tracer.nextSpan().name("Unknown:: "+methodName);
        }

        span.tag("signature", signature);
        // A reused controller span equals current and is not started twice; any fresh span is
        // started here.
        try (Tracer.SpanInScope ws = this.tracer.withSpanInScope(span.equals(current) ? span : span.start())) {
            return proceedingJoinPoint.proceed();
        } catch (Throwable t) {
            span.tag("stacktrace", Arrays.toString(t.getStackTrace()));
            span.error(t);
            throw t;
        } finally {
            // Runs on both return and rethrow.
            span.finish();
        }
    }
}
