package com.branelin.base;

public interface IPublic {
}
