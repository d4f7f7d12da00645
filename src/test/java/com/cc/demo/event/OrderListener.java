/*
 * One method returns normally and one always throws, for tracing tests.
 */
package com.cc.demo.event;

import org.springframework.stereotype.Component;

@Component
public class OrderListener {

    public void onEvent() {
    }

    public void handle() {
        throw new IllegalStateException();
    }
}
