/*
 * A single enum instance holds shared collaborators: a session, navigator, API provider, analytics
 * and issue store. Each is filled in through its setter, and only the session and API provider can
 * be read back through getters.
 */
package app.account;

import app.article.ArticlePagerAdapter;
import app.state2.IssueSession;

import tracking.ParamsProvider;

public enum Dependencies {
    INSTANCE;

    /**
     * Each field stays null until its setter runs, so getSession and getApi return null before
     * setup.
     */
    private Session session;
    
    private ArticlePagerAdapter navigator;
    
    private ParamsProvider api;
    
    private Analytics analytics;
    
    private IssueSession store;

    public Session getSession() {
        return this.session;
    }

    public ParamsProvider getApi() {
        return this.api;
    }

    public void setSession(Session session) {
        this.session = session;
    }
    
    public void setStore(IssueSession store) {
        this.store = store;
    }

    public void setAnalytics(Analytics analytics) {
        this.analytics = analytics;
    }

    public void setNavigator(ArticlePagerAdapter navigator) {
        this.navigator = navigator;
    }

    public void setApi(ParamsProvider api) {
        this.api = api;
    }
}
