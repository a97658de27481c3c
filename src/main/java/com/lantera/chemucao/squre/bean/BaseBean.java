/*
 * Empty Serializable base type, so any subclass can be serialized without declaring the interface
 * itself.
 */
package com.lantera.chemucao.squre.bean;

import java.io.Serializable;

/**
 * 自定义bean的基类
 * 兼容实现Serializable接口,方便bean对象的序列化操作
 */
public class BaseBean implements Serializable {

	private static final long serialVersionUID = 1L;
	
	
}
