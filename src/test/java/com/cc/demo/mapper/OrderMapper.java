/*
 * Ends the call chain: for id 7 it returns "order 7".
 */
package com.cc.demo.mapper;

import org.springframework.stereotype.Component;

@Component
public class OrderMapper {

    public String select(int id) {
        return "order " + id;
    }
}
