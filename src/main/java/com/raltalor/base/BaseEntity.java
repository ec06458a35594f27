package com.raltalor.base;

/**
 * 实体类基类
 */
public class BaseEntity {
}
