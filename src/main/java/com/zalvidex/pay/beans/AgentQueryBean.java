/*
 * Plain holder for one agent row, filled through the setters and read by AgentQueryAdapter. All
 * three values are strings, so the merchant count is shown exactly as it arrives.
 */
package com.zalvidex.pay.beans;

/**
 * One agent in the agent query list: name, level and total merchant count.
 */
public class AgentQueryBean {

	private String agentName;
	private String agentLevel;
	private String agentNumber;

	public String getAgentName() {
		return agentName;
	}

	public void setAgentName(String agentName) {
		this.agentName = agentName;
	}

	public String getAgentLevel() {
		return agentLevel;
	}

	public void setAgentLevel(String agentLevel) {
		this.agentLevel = agentLevel;
	}

	public String getAgentNumber() {
		return agentNumber;
	}

	public void setAgentNumber(String agentNumber) {
		this.agentNumber = agentNumber;
	}
}
