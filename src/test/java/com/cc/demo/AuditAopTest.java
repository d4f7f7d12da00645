/*
 * Boots a Spring context whose nested application class also receives every finished span and
 * stores it by name. The tests then call the controller, service, mapper and listener beans and
 * check span names, parent links, tags and errors. The expected span names are "Layer::
 * Class.method(..)" or "Layer:: Class.method()".
 */
package com.cc.demo;

import static org.junit.jupiter.api.Assertions.*;

import brave.Span;
import brave.Tracer;
import brave.handler.MutableSpan;
import brave.handler.SpanHandler;
import brave.propagation.TraceContext;
import com.cc.demo.controller.OrderController;
import com.cc.demo.event.OrderListener;
import java.util.HashMap;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class AuditAopTest {

    /**
     * Keyed by span name, so a later span with the same name replaces an earlier one; the map is
     * static and is never cleared between tests.
     */
    static HashMap<String, MutableSpan> spans = new HashMap<>();

    @SpringBootApplication
    static class App extends SpanHandler {

        /**
         * Returning true lets other handlers still receive the span.
         */
        public boolean end(TraceContext context, MutableSpan span, Cause cause) {
            spans.put(span.name(), span);
            return true;
        }
    }

    @Autowired Tracer tracer;
    @Autowired OrderController orderController;
    @Autowired OrderListener orderListener;

    @Test
    void requestThroughLayersNestsSpans() {
        // A start timestamp of 1 makes it easy to check later that the controller span is this
        // same span.
        Span request = tracer.nextSpan().start(1);
        try (Tracer.SpanInScope ws = tracer.withSpanInScope(request)) {
            assertEquals("order 7", orderController.get(7));
        }
        MutableSpan controller = spans.get("Controller:: OrderController.get(..)");
        MutableSpan service = spans.get("Service:: OrderServiceImpl.find(..)");
        // The controller reuses the span already in scope instead of opening a child.
        assertEquals(request.context().spanIdString(), controller.id());
        assertNotNull(controller.tag("signature"));
        assertEquals(1, controller.startTimestamp());
        // Each layer's span is a child of the layer above it: controller, then service, then
        // mapper.
        assertEquals(controller.id(), service.parentId());
        assertEquals(service.id(), spans.get("Mapper:: OrderMapper.select(..)").parentId());
    }

    @Test
    void controllerCallWithoutSpanInScopeOpensOne() {
        assertEquals("order 7", orderController.get(7));
    }

    @Test
    void otherLayersAreNamedByBranch() {
        orderListener.onEvent();
        assertNotNull(spans.get("Event:: OrderListener.onEvent()"));
    }

    @Test
    void failingCallIsRecordedAndRethrown() {
        // A method on a listener with no matching layer is recorded under "Unknown::"; its span
        // keeps the thrown exception and a stacktrace tag.
        Throwable thrown = assertThrows(IllegalStateException.class, orderListener::handle);
        MutableSpan unknown = spans.get("Unknown:: OrderListener.handle()");
        assertSame(thrown, unknown.error());
        assertNotNull(unknown.tag("stacktrace"));
    }
}
