/*
 * Gives callers an AppApiService instance obtained from RepositoryManager.
 */
package com.solmenix.jdtkwzniu.net

import com.jallelin.common.ccc.net.RepositoryManager

fun apiService(): AppApiService = RepositoryManager.obtainService(AppApiService::class.java)
