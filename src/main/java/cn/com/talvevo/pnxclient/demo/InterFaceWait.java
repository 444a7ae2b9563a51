/*
 * Work that DlgWait runs synchronously while its progress dialog is showing.
 */
package cn.com.talvevo.pnxclient.demo;

/**
 * 等待框中要执行的工作。
 */
public interface InterFaceWait {

	public void WaitFucn();
}
