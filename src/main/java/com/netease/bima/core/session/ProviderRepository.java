/*
 * Copies the shared dependencies from a provider that must also be a BaseRepository, or the cast
 * throws.
 */
package com.netease.bima.core.session;

public abstract class ProviderRepository extends BaseRepository {
	protected ProviderRepository(RepositoryProvider provider) {
		super((BaseRepository) provider, provider);
	}
}
