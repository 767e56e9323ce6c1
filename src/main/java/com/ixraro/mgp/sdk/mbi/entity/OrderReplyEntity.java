package com.ixraro.mgp.sdk.mbi.entity;

import com.ixraro.mgp.sdk.mbi.entity.base.BaseEntity;

/**
 * One reply in CustomerServiceItem's work_order_replys list. It extends BaseEntity so the item
 * that holds the list stays Serializable. No reply field is read yet, so none is kept.
 */
public class OrderReplyEntity extends BaseEntity {

}
