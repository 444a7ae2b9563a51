/*
 * Holds the service the SDK calls back into; it stays null until setSPIService runs.
 */
package com.obteria.safa.android;

/**
 * 初始化选项
 */
public class SAFAOption {

	private ISAFASPIService spiService;

	public void setSPIService(ISAFASPIService spiService) {
		this.spiService = spiService;
	}

	public ISAFASPIService getSPIService() {
		return spiService;
	}
}
