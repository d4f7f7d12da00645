package com.cc.demo.service.impl;

import com.cc.demo.mapper.OrderMapper;
import com.cc.demo.repository.OrderRepository;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OrderServiceImpl {

    @Autowired private OrderMapper orderMapper;
    @Autowired private OrderRepository orderRepository;

    public String find(int id) {
        return orderRepository.save(orderMapper.select(id));
    }
}
