/*
 * Unscoped binding, so every injection gets a new IssueRepository.
 */
package app.di

import app.repository2.IssueRepository
import dagger.Module
import dagger.Provides

@Module
class FeatureModule {

    @Provides
    fun provideFeature(): IssueRepository = IssueRepository()

}
