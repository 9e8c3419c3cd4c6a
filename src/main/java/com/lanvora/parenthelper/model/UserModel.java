package com.lanvora.parenthelper.model;

/**
 * Empty class with no fields or methods; it holds no data.
 */
public class UserModel {

}
