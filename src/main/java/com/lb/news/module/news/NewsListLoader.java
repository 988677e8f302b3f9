/*
 * Loads news lists for a NewsListView, either from the network through NewsApi or from the NewsDao
 * cache, and passes each result to the view. Each network method builds an Observable that shows
 * the view's loading state on subscription and logs errors. An anonymous SilentSubscriber consumes
 * it, and its handleResponse checks the response code. A 403 sets the silent flag, calls
 * requestToken and, on success, calls the same method again with the same arguments; the flag
 * keeps the first onCompleted from calling view.onLoadComplete. The cache path falls back to
 * requestNewsList when reading the cache fails.
 */
package com.lb.news.module.news;

import android.util.Log;

import com.lb.news.app.App;
import com.lb.news.base.NewsListView;
import com.lb.news.base.SilentSubscriber;
import com.lb.news.base.TokenManager;
import com.lb.news.bean.NewsList;
import com.lb.news.bean.ResponseObject;
import com.lb.news.database.NewsDao;
import com.lb.news.http.api.NewsApi;
import com.lb.news.util.PrefUtils;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class NewsListLoader extends TokenManager
{
    /**
     * Fetches a channel's news from fromId in the given direction and returns the Subscription so
     * the caller can unsubscribe. A retry after a token refresh creates a new Subscription, and
     * that one is not the one returned here.
     */
    public Subscription requestNewsList(final NewsListView<List<NewsList>> view, final String channelId, final String fromId, final String direction)
    {		
	    Observable<ResponseObject<NewsList>> tmp = NewsApi.getInstance(1).getNewsList(channelId, fromId, direction);
	    // doOnSubscribe comes before subscribeOn(mainThread), so showLoading runs on the main
	    // thread when subscription happens. doOnError logs each failure before the subscriber's
	    // onError receives it.
	    Observable<ResponseObject<NewsList>> observable = tmp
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
        
	    Subscription subscription = observable.subscribe(new SilentSubscriber<ResponseObject<NewsList>>() {
	        @Override
	        public void onNext(ResponseObject<NewsList> response) {
	            handleResponse(response);
	            
	        }
	        @Override
	        public void onCompleted() {
	        	Log.d("FeedNews", "requestNewsList onCompleted execute");
	        	// isSilent is true only after handleResponse has started a token refresh for this
	        	// response. Clearing it and skipping onLoadComplete leaves the completion notice
	        	// to the retried request.
	        	if (isSilent())
	        	{
	        		Log.d("FeedNews", "getOnCompletedLock is true");
	        		setSilent(false);
	        	}
	        	else
	        	{
	        		view.onLoadComplete();
	        	}
	        }
	        @Override
	        public void onError(Throwable e) {
	        	Log.d("FeedNews", "requestNewsList onError execute:" + e.getLocalizedMessage() + '\n' + e);
	        	try{
	        		// The text is the localized message, a newline, then the exception's toString,
	        		// e.g. "timeout\njava.net.SocketTimeoutException: timeout"; a null message
	        		// prints as "null". Anything the view throws is swallowed here.
	        		view.showError(e.getLocalizedMessage() + '\n' + e);
	        	}catch(Exception e2) {
                }
	        }
	        
	        public void handleResponse(final ResponseObject<NewsList> response)
	    	{
	        	Log.d("FeedNews", "requestNewsList onNext...................");
        		// Only code 403 takes the token path; every other code falls through to onSuccess
        		// with result_array as it is.
        		if (response.code == 403)
        		{
        			// token 失效：刷新后重新请求，本次 onCompleted 不通知界面
        			Log.d("FeedNews", "token is invalid");
    				// Set before returning so that the onCompleted that follows this onNext sees
    				// it.
    				setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	Log.d("FeedNews", "get token success");
        		    		// Repeats the request with the captured channelId, fromId and
        		    		// direction. There is no retry counter, so each further 403 starts
        		    		// another refresh.
        		    		requestNewsList(view, channelId, fromId, direction);
        			    }
        			    @Override
        			    public void onTokenError(Throwable e) {
        			    	Log.d("FeedNews", "get token failed");
        			    	// A failed refresh is passed to onError, so the view shows error text
        			    	// instead of a list.
        			    	onError(e);
        			    }
        			});
        			return;
        		}
	    		
	    		// Stores true only when response.animate is exactly 1; 0, 2 or any other value
	    		// stores false. The value is written before the view receives the list.
	    		PrefUtils.putBoolean2("recyclerview_animate", (response.animate == 1)?true:false);
    			view.onSuccess(response.result_array);
	    	}	        
	    });
	    
	   return subscription;
	}
    
    /**
     * Same flow as requestNewsList, but for news of one tag from getNewsBySubscription and without
     * the debug logging. On 403 the retry repeats the tag request.
     */
    public Subscription requestNewsByTag(final NewsListView<List<NewsList>> view, final String tag)
    {
        Observable<ResponseObject<NewsList>> tmp = NewsApi.getInstance(1).getNewsBySubscription(tag);
        Observable<ResponseObject<NewsList>> observable = tmp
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

        Subscription subscription = observable.subscribe(new SilentSubscriber<ResponseObject<NewsList>>() {
            @Override
            public void onNext(ResponseObject<NewsList> response) {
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
            
	        public void handleResponse(final ResponseObject<NewsList> response)
	    	{
        		// Like requestNewsList, any non-403 code is treated as success and its
        		// result_array is forwarded.
        		if (response.code == 403)
        		{
        			setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	requestNewsByTag(view, tag);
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
     * Sends unlikeNews with media_id and fileName and uses only the response code. No showLoading
     * is attached to this chain.
     */
    public Subscription requestNewsExtra(final NewsListView view, final String media_id, final String fileName)
    {
        Observable<ResponseObject> tmp = NewsApi.getInstance(1).unlikeNews(media_id, fileName);
        Subscription subscription = tmp
        .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程 
        .subscribe(new SilentSubscriber<ResponseObject>() {
			@Override
            public void onNext(ResponseObject response) {
                handleResponse(response);                
            }
            @Override
            public void onCompleted() {
            	// Same silent-flag rule as the list requests: a completion that follows a 403 does
            	// not reach the view.
            	if (isSilent())
                {
            		Log.d("FeedNews", "getOnCompletedLock is true");
                    setSilent(false);
                }
            	else
                {
            		view.onLoadComplete();
                }
            }
            @Override
            public void onError(Throwable e) {
            	
            }
	        public void handleResponse(final ResponseObject response)
	    	{
        		if (response.code == 403)
        		{
        			Log.d("FeedNews", "token is invalid");
        			setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	Log.d("FeedNews", "get token success");
        			    	requestNewsExtra(view, media_id, fileName);
        			    }
        			    @Override
        			    public void onTokenError(Throwable e) {
        			    	Log.d("FeedNews", "get token failed");
        			    	onError(e);
        			    }
        			});
        			return;
        		}
	    		// A non-403 response, whatever its code, only hides the loading state. onCompleted
	    		// then calls onLoadComplete.
	    		view.hideLoading();
	    	}
        });       
		return subscription;
    }

    /**
     * Reads the cached list for channelId off the main thread and hands it to view.onSuccessMore
     * on the main thread. The returned Subscriber also serves as the Subscription handle.
     */
    public Subscription loadNewsFromCache(final NewsListView<List<NewsList>> view, final String channelId)
    {
         // The first subscribeOn(newThread), nearest the source, decides where emitCachedNews
         // runs, and observeOn moves delivery to the main thread. The later
         // subscribeOn(mainThread) affects only doOnSubscribe, so showLoading runs on the main
         // thread.
         Observable observable = 
                 Observable.create(new Observable.OnSubscribe<List<NewsList>>() 
                 {
                     @Override
                     public void call(Subscriber<? super List<NewsList>> subscriber) 
                     {
                         emitCachedNews(subscriber);
                     }

                     private void emitCachedNews(Subscriber<? super List<NewsList>> subscriber) 
                     {
                         // Emits the cached list as one item and completes at once, so each call
                         // gives the view at most one onSuccessMore.
                         subscriber.onNext(NewsDao.getCachedNews(App.getAppContext(),channelId));
                         subscriber.onCompleted();
                     }
                 })
                 .subscribeOn(Schedulers.newThread())
                 .observeOn(AndroidSchedulers.mainThread())
                 .doOnSubscribe(new Action0() {
                     @Override
                     public void call() {
                         view.showLoading();
                     }
                 })
                 .subscribeOn(AndroidSchedulers.mainThread()); // 指定 subscribe() 发生在主线程

         Subscriber subscriber = new Subscriber<List<NewsList>>() 
         {
             @Override
             public void onNext(List<NewsList> cachedNews) 
             {
                 deliverList(cachedNews);
             }

             // Completion is ignored, so this path never calls view.onLoadComplete.
             @Override
             public void onCompleted() 
             {
             } 

             @Override
             public void onError(Throwable e) 
             {
                 // 读取缓存失败时改为从网络加载
                 try
                 {
                     // Passes "next" as fromId and an empty string as direction, in that order.
                     // The Subscription from requestNewsList is discarded, and exceptions thrown
                     // while starting it are swallowed.
                     requestNewsList(view, channelId, "next", "");
                 }
                 catch(Exception e2) 
                 {
                 }
             }

             private void deliverList(List<NewsList> cachedNews) 
             {
                 view.onSuccessMore(cachedNews);
             }
         };

         observable.subscribe(subscriber);
         return subscriber;
    }
}
