/*
 * Passes the order id to the service bean, forming the top layer of the traced call chain.
 */
package com.cc.demo.controller;

import com.cc.demo.service.impl.OrderServiceImpl;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderController {

    @Autowired private OrderServiceImpl orderServiceImpl;

    public String get(int id) {
        return orderServiceImpl.find(id);
    }
}
