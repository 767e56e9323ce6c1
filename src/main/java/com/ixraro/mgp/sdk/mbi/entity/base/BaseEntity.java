/*
 * Makes subclasses Serializable. The fixed serialVersionUID keeps stored forms readable across
 * rebuilds that leave the fields compatible.
 */
package com.ixraro.mgp.sdk.mbi.entity.base;

import java.io.Serializable;

/**
 * 实体基类
 * Entities that extend it are Serializable, so they can be put in a Bundle or an Intent.
 */
public class BaseEntity implements Serializable {

	private static final long serialVersionUID = 1L;

}
