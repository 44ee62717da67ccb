/*
 * Repository that takes its shared dependencies and its provider from one SessionManager.
 */
package com.netease.bima.core.session;

public class LocalRepository extends BaseRepository {

	protected LocalRepository(SessionManager accountRepository) {
		super(accountRepository, accountRepository);
	}
}
