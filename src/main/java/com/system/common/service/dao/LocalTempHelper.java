/*
 * Process-wide wrapper that stores and queries LocalTempEntry rows through LocalTempEntryDao
 * behind the AdDataInterface methods. The DAO is fetched once from AdDatebaseLoader's session when
 * the singleton is built; if that fails the field stays null and every method does nothing,
 * returning null, false or 0. Each database call catches and prints its exception, so callers
 * cannot tell a failure from an empty result.
 */
package com.system.common.service.dao;

import android.text.TextUtils;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

public class LocalTempHelper implements AdDataInterface {
	/**
	 * volatile, so the double-checked locking in getInstance publishes a fully built helper to
	 * other threads.
	 */
	private static volatile LocalTempHelper instance = null;

	private LocalTempEntryDao userLocalTempDao;

	public static LocalTempHelper getInstance() {
		// Checks once without the lock and again inside it, so two threads racing on first use
		// still create only one instance.
		if (instance == null) {
			synchronized (LocalTempHelper.class) {
				if (instance == null) {
					instance = new LocalTempHelper();
				}
			}
		}
		return instance;
	}

	private LocalTempHelper() {
		// Runs once per process; a failure here is not retried and leaves the DAO null for the
		// life of the singleton.
		try {
			this.userLocalTempDao = AdDatebaseLoader.getDaoSession()
					.getLocalTempEntryDao();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public <T> void addData(T data) {
		if (userLocalTempDao != null && data != null) {
			try {
				// insertOrReplace overwrites any row with the same UNIQUE_ID, so adding an
				// existing id replaces it. A non-LocalTempEntry argument throws
				// ClassCastException, which the catch swallows.
				userLocalTempDao.insertOrReplace((LocalTempEntry) data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public <T> void deleteDataById(String value) {
		// Null or empty ids are ignored without touching the database.
		if (userLocalTempDao != null && !TextUtils.isEmpty(value)) {
			try {
				userLocalTempDao.deleteByKey(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public <T> void deleteDataByValue(String value) {

	}

	@Override
	public <T> void deleteData(T data) {
		if (userLocalTempDao != null && data != null) {
			try {
				userLocalTempDao.delete((LocalTempEntry) data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public <T> void updateData(T data) {
		if (userLocalTempDao != null && data != null) {
			try {
				userLocalTempDao.update((LocalTempEntry) data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public LocalTempEntry getDataById(String id) {
		if (userLocalTempDao != null && !TextUtils.isEmpty(id)) {
			try {
				// Returns null both when no row has this id and when the load throws.
				return userLocalTempDao.load(id);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public List<LocalTempEntry> getAllData() {
		if (userLocalTempDao != null) {
			try {
				// Returns null rather than an empty list when the DAO is missing or the query
				// fails, so callers must null-check.
				return userLocalTempDao.loadAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	public <T> List<T> getDataListById(String id) {
		return null;
	}

	@Override
	public <T> boolean hasKey(String key) {
		boolean result = false;
		if (userLocalTempDao != null && !TextUtils.isEmpty(key)) {
			try {
				QueryBuilder<LocalTempEntry> builder = userLocalTempDao
						.queryBuilder();
				// UNIQUE_ID is the primary key, so this count is only ever 0 or 1.
				builder.where(LocalTempEntryDao.Properties.UniqueId.eq(key));
				if (builder.buildCount().count() > 0) {
					result = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public <T> long getTotalCount() {
		long result = 0;
		if (userLocalTempDao != null) {
			try {
				// Counts rows with a COUNT query instead of loading every entry.
				result = userLocalTempDao.queryBuilder().buildCount().count();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	@Override
	public <T> void deleteAll() {
		if (userLocalTempDao != null) {
			try {
				userLocalTempDao.deleteAll();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
