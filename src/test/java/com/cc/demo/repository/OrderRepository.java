package com.cc.demo.repository;

import org.springframework.stereotype.Component;

@Component
public class OrderRepository {

    public String save(String order) {
        return order;
    }
}
