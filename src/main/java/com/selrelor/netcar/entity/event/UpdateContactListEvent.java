package com.selrelor.netcar.entity.event;

/**
 * 更新紧急联系人列表
 */
public class UpdateContactListEvent {
}
