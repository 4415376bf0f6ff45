package com.base;

public interface IPublic {
}
