/*
 * Declares a member-less class whose constructor takes a RemotehDataSource without storing it.
 */
package app.cleaner.woodpecker.data.repository

import app.cleaner.core.common.repository.datasource.RemotehDataSource

class MainDataSourceHolder(mainDatasource: RemotehDataSource)
