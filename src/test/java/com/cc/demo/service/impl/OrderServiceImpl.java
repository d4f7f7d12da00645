/*
 * Passes the id straight to the mapper, forming the middle layer, so tests can check span nesting.
 */
package com.cc.demo.service.impl;

import com.cc.demo.mapper.OrderMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderServiceImpl {

    @Autowired private OrderMapper orderMapper;

    public String find(int id) {
        return orderMapper.select(id);
    }
}
