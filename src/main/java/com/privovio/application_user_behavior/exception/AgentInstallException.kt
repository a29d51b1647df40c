package com.privovio.application_user_behavior.exception

/**
 * The analytics agent was used before AnalyticsAgent.initialization.
 */
class AgentInstallException : IllegalStateException("AnalyticsAgent is not initialized: call AnalyticsAgent.initialization first")
