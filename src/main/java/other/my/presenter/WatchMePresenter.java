/*
 * Pages through a visit list and two follow lists for one view, fetching one page per request from
 * the shared controller. Each list keeps its last successful page object and hands it back to the
 * controller on the next request. Refresh clears that page and sets refreshing. A next-page call
 * clears refreshing and requests again only while the stored current_page is below total_page. The
 * fan and follow loads share lastFollowPage, with listType choosing which one runs, and every
 * response path ends with requestDataFinish.
 */
package other.my.presenter;

import android.text.TextUtils;

import com.app.controller.RequestDataCallback;
import com.app.controller.impl.UserControllerImpl;
import com.app.iview.IView;
import com.app.model.protocol.FollowP;
import com.app.model.protocol.VisitUserP;
import com.app.presenter.BasePresenter;
import com.wyb.otherpagelib.R;

import other.my.iview.IWatchAndMeView;


public class WatchMePresenter extends BasePresenter {
    /**
     * Chooses the follow list: 0 runs loadFanList and any other value runs loadFollowList.
     * loadVisitPage also forwards it to getVisitList.
     */
    private int listType;
    private int pageIndex;
    /**
     * True only for a load started by a refresh. It decides whether an empty page shows the empty
     * state; an empty page fetched while paging calls nothing on the view except
     * requestDataFinish.
     */
    private boolean refreshing = false;

    /**
     * Null until the first successful visit load and again after refreshVisitPage; otherwise it
     * holds the latest successful response.
     */
    private VisitUserP lastVisitPage;
    /**
     * Shared by the fan and follow loads. refreshFollowList clears it, so a change of listType
     * followed by a refresh starts from null.
     */
    private FollowP lastFollowPage;

    private UserControllerImpl controller4;

    private IWatchAndMeView view;

    @Override
    public IView getView() {
        return getWatchView();
    }

    public WatchMePresenter(IWatchAndMeView view) {

        this.view = view;
        this.controller4 = UserControllerImpl.getInstance();
    }


    public boolean isRefreshing() {
        return refreshing;
    }

    public int getListType() {
        return listType;
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Leaves refreshing and the stored page unchanged before the request; the callers set both,
     * and the callback replaces lastVisitPage only on success.
     */
    public void loadVisitPage() {
        controller4.getVisitList(listType, lastVisitPage, new RequestDataCallback() {

            @Override
            public void dataCallback(Object object) {
                handleVisitResult((VisitUserP) object);
            }

            public void handleVisitResult(VisitUserP visit) {
                if (checkProtocol(visit, false)) {
                    if (visit.isErrorNone()) {
                        // Stored before the empty check, so an empty final page still becomes
                        // lastVisitPage, and its page counts gate the next load.
                        lastVisitPage = visit;
                        if (visit != null && visit.getUsers() != null && visit.getUsers().size()>0) {
                            view.showVisitList(visit);
                        } else if (refreshing) {
                            view.showEmptyWatch();
                        }


                    } else {
                        if (!TextUtils.isEmpty(visit.getError_reason())) {
                            view.requestDataFail(visit.getError_reason());
                        }
                    }

                }

                view.requestDataFinish();
            }

        });
    }

    /**
     * Both fields must be set before loading, because the callback reads refreshing and the
     * controller receives the null page.
     */
    public void refreshVisitPage() {
        refreshing = true;
        lastVisitPage = null;
        loadVisitPage();
    }

    public void loadNextVisitPage() {
        refreshing = false;

        // For example, current_page 2 of total_page 3 loads again, while 3 of 3 falls through to
        // the no-more toast.
        if (lastVisitPage != null
                && lastVisitPage.getCurrent_page() < lastVisitPage.getTotal_page()) {
            loadVisitPage();
            return;
        }

        // With no stored page, for instance before any successful load, only the finish signal is
        // sent and no toast appears.
        if (lastVisitPage != null){
            getWatchView().showToast(R.string.txt_no_more);
            view.requestDataFinish();
        }else {
            view.requestDataFinish();
        }
    }

    /**
     * Same flow as the visit load, but it uses getFollowers and showFollowList; refresh and paging
     * reach it only when listType is not 0.
     */
    public void loadFollowList() {
        controller4.getFollowers( lastFollowPage,  new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFollowResult((FollowP) object);
            }

            public void handleFollowResult(FollowP response) {
                if (checkProtocol(response, false)) {
                    if (response.isErrorNone()) {
                        lastFollowPage = response;
                        if (response != null && response.getUsers() != null && response.getUsers().size()>0) {
                            view.showFollowList(response);
                        } else if (refreshing) {
                            view.showEmptyWatch();
                        }
                    } else {
                        if (!TextUtils.isEmpty(response.getError_reason())) {
                            view.requestDataFail(response.getError_reason());
                        }
                    }

                }

                view.requestDataFinish();
            }

        });
    }

    /**
     * Calls getFollowing rather than getFollowers, and reuses showFollowList and lastFollowPage;
     * it is chosen when listType is 0.
     */
    public void loadFanList() {
        controller4.getFollowing( lastFollowPage,  new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleFollowResult((FollowP) object);
            }

            public void handleFollowResult(FollowP response) {
                if (checkProtocol(response, false)) {
                    if (response.isErrorNone()) {
                        lastFollowPage = response;
                        if (response != null && response.getUsers() != null && response.getUsers().size()>0) {
                            view.showFollowList(response);
                        } else if (refreshing) {
                            view.showEmptyWatch();
                        }


                    } else {
                        if (!TextUtils.isEmpty(response.getError_reason())) {
                            view.requestDataFail(response.getError_reason());
                        }
                    }

                }

                view.requestDataFinish();
            }

        });
    }


    public void refreshFollowList() {
        refreshing = true;
        lastFollowPage = null;
        // Only the value 0 selects loadFanList; every other value, including the Constants codes,
        // runs loadFollowList.
        if (listType == 0) {
            loadFanList();
        } else {
            loadFollowList();
        }
    }

    public void loadNextFollowPage() {
        refreshing = false;

        // This is the same page-count gate as the visit list, applied to the shared follow page.
        if (lastFollowPage != null
                && lastFollowPage.getCurrent_page() < lastFollowPage.getTotal_page()) {
            if (listType == 0) {
                loadFanList();
            } else {
                loadFollowList();
            }
            return;
        }

        if (lastFollowPage != null){
            getWatchView().showToast(R.string.txt_no_more);
            view.requestDataFinish();
        }else {
            view.requestDataFinish();
        }

    }
    public IWatchAndMeView getWatchView() {
        return view;
    }
}
