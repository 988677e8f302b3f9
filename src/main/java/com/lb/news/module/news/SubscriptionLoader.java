/*
 * Loads the user's subscription list or a name-filtered list, and subscribes to or unsubscribes
 * from a media source, reporting to a NewsListView. Each method builds a NewsApi Observable that
 * can show loading on the main thread at subscription and logs errors. An anonymous
 * SilentSubscriber consumes it, and its handleResponse treats 403 as an expired token: it sets the
 * silent flag, calls requestToken and, on success, repeats the same method with the same
 * arguments. After a 403, onCompleted clears the flag instead of calling view.onLoadComplete, so
 * the retried call reports completion.
 */
package com.lb.news.module.news;

import android.util.Log;

import com.lb.news.base.NewsListView;
import com.lb.news.base.SilentSubscriber;
import com.lb.news.base.TokenManager;
import com.lb.news.bean.ResponseObject;
import com.lb.news.bean.SubscriptionBean;
import com.lb.news.http.api.NewsApi;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class SubscriptionLoader extends TokenManager
{

    /**
     * Fetches the list from getMySubscriptions and passes result_array to view.onSuccess. It takes
     * no arguments, so a retry is just another call with the same view.
     */
    public Subscription requestSubscriptions(final NewsListView<List<SubscriptionBean>> view)
	{
		Observable<ResponseObject<SubscriptionBean>> tmp = NewsApi.getInstance(1).getMySubscriptions();
	    Observable<ResponseObject<SubscriptionBean>> observable = tmp
	    .doOnSubscribe(new Action0() {
	        @Override
	        public void call() {
	        	view.showLoading();
	        }
	    })
	    .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程 
	    .doOnError(new Action1<Throwable>() {
	        @Override
	        public void call(Throwable e) {
	        	logError(e);
	        }

			private void logError(Throwable e) {
				Log.e("FeedLog", "错误时处理：" + e + " --- " + e.getLocalizedMessage());				
			}
	        
	    });
        
	    Subscription subscription = observable.subscribe(new SilentSubscriber<ResponseObject<SubscriptionBean>>() {
	        @Override
	        public void onNext(ResponseObject<SubscriptionBean> response) {
	            handleResponse(response);
	        }
	        @Override
	        public void onCompleted() {
	        	// After a 403 the flag is set, so this completion is consumed silently and the
	        	// retried request reports instead.
	        	if (isSilent())
	        	{
	        		setSilent(false);        		
    			}
	        	else
	        	{
	        		view.onLoadComplete();
	        	}
	        }
	        @Override
	        public void onError(Throwable e) {
	        	try{
	        		view.showError(e.getLocalizedMessage() + '\n' + e);
	        	}catch(Exception e2) {
                }
	        }
	        
	        public void handleResponse(final ResponseObject<SubscriptionBean> response)
	    	{
        		// Any non-403 code is treated as success, and its result_array is forwarded
        		// unchanged.
        		if (response.code == 403)
        		{
        			setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	requestSubscriptions(view);
        			    }
        			    @Override
        			    public void onTokenError(Throwable e) {
        			    	onError(e);
        			    }
        			});
        			return;
        		}
	    		
        		view.onSuccess(response.result_array);
	    	}	        
	    });
	    
	   return subscription;
	}
    
    /**
     * Fetches subscriptions through getAllSubscriptions filtered by name, with the same
     * token-retry flow as requestSubscriptions.
     */
    public Subscription requestSubscriptionsByName(final NewsListView<List<SubscriptionBean>> view, final String name)
	{   
	    Observable<ResponseObject<SubscriptionBean>> tmp = NewsApi.getInstance(1).getAllSubscriptions(name);
	    Observable<ResponseObject<SubscriptionBean>> observable = tmp
	    .doOnSubscribe(new Action0() {
	        @Override
	        public void call() {
	        	// Shows loading only when name equals the empty string; a non-empty or null name
	        	// skips it. Calling equals on the literal avoids a NullPointerException when name
	        	// is null.
	        	if("".equals(name))
	        		view.showLoading();
	        }
	    })
	    .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程 
	    .doOnError(new Action1<Throwable>() {
	        @Override
	        public void call(Throwable e) {
	        	logError(e);
	        }

			private void logError(Throwable e) {
				Log.e("FeedLog", "错误时处理：" + e + " --- " + e.getLocalizedMessage());				
			}
	        
	    });
        
	    Subscription subscription = observable.subscribe(new SilentSubscriber<ResponseObject<SubscriptionBean>>() {
	        @Override
	        public void onNext(ResponseObject<SubscriptionBean> response) {
	            handleResponse(response);                
	        }
	        @Override
	        public void onCompleted() {
	        	if (isSilent())
	        	{
	        		setSilent(false);
	    		}
	        	else
	        	{
	        		view.onLoadComplete();
	        	}
	        }
	        @Override
	        public void onError(Throwable e) {
	        	try{
	        		view.showError(e.getLocalizedMessage() + '\n' + e);
	        	}catch(Exception e2) {
                }
	        }
	        
	        public void handleResponse(final ResponseObject<SubscriptionBean> response)
	    	{
        		if (response.code == 403)
        		{
        			setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	// The retry repeats the query with the same name, so the loading rule
        			    	// above applies again.
        			    	requestSubscriptionsByName(view, name);
        			    }
        			    @Override
        			    public void onTokenError(Throwable e) {
        			    	onError(e);
        			    }
        			});
        			return;
        		}
	    		
	    		view.onSuccess(response.result_array);
	    	}	        
	    });
	    
	   return subscription;
	}

    /**
     * Chooses subscribeMedia when subscribe is true and unsubscribeMedia otherwise. The flag is
     * captured, so a retry after a refresh repeats the same action.
     */
    public Subscription requestSubscriptionAction(final NewsListView view, final String mediaId, final boolean subscribe)
    {
        Observable<ResponseObject> tmp;
        if (subscribe)
        {
            tmp = NewsApi.getInstance(1).subscribeMedia(mediaId);
        }
        else
        {
            tmp = NewsApi.getInstance(1).unsubscribeMedia(mediaId);
        }
        Observable<ResponseObject> observable = tmp
        .doOnSubscribe(new Action0() {
            @Override
            public void call() {
                view.showLoading();
            }
        })
        .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程 
        .doOnError(new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
            	logError(e);
            }

			private void logError(Throwable e) {
				Log.e("FeedLog", "错误时处理：" + e + " --- " + e.getLocalizedMessage());				
			}
            
        });
        
        Subscription subscription = observable.subscribe(new SilentSubscriber<ResponseObject>() {
            @Override
            public void onNext(ResponseObject response) {
                handleResponse(response);
            }
            @Override
            public void onCompleted() {
            	if (isSilent())
            	{
            		setSilent(false);
            	}
            	else
            	{
            		view.onLoadComplete();
            	}
            }
            @Override
            public void onError(Throwable e) {
                try{
            		// Failures show a toast with no text and code -1, not the error message that
            		// the list methods show.
            		view.showToast(null, -1);
            	}catch(Exception e2) {
                }
            }
            
            public void handleResponse(final ResponseObject response)
            {
                // There is no return here; the else-if chain alone keeps a 403 out of the 404 and
                // default branches.
                if (response.code == 403)
                {
                    setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	requestSubscriptionAction(view, mediaId, subscribe);
        			    }
        			    @Override
        			    public void onTokenError(Throwable e) {
        			    	onError(e);
        			    }
        			});
                }
                else if (response.code == 404)
                {
                	// A 404 shows a toast with code 404 and does not call hideLoading. onCompleted
                	// still calls onLoadComplete because the flag was not set.
                	view.showToast(null, 404);
                }
                else
                {
                	// Every other code, success included, only hides loading before onCompleted
                	// notifies the view.
                	view.hideLoading();
                }
            }
        });
       return subscription;
    }
}
