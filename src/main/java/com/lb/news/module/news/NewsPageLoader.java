/*
 * Requests news pages for a media id and sends a second request through unlikeNews, reporting each
 * outcome to a NewsListView. Both methods subscribe to a NewsApi Observable on the main thread and
 * route each response through an anonymous SilentSubscriber's handleResponse. On a 403 it sets the
 * silent flag, refreshes the token with requestToken and repeats the same call with the same
 * arguments. The silent flag stops the first onCompleted from calling view.onLoadComplete, so only
 * the retried call reports completion.
 */
package com.lb.news.module.news;

import android.util.Log;

import com.lb.news.base.NewsListView;
import com.lb.news.base.SilentSubscriber;
import com.lb.news.base.TokenManager;
import com.lb.news.bean.NewsList;
import com.lb.news.bean.ResponseObject;
import com.lb.news.http.api.NewsApi;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;

public class NewsPageLoader extends TokenManager
{
    /**
     * pageNum and pageSize are passed to searchNews unchanged.
     */
    public Subscription requestNewsPage(final NewsListView<List<NewsList>> view, final String media_id, final int pageNum, final int pageSize)
    {		
	    // Shows loading at subscription and logs errors through doOnError. On success it hands
	    // result_array to view.onSuccess; failures show the message, a newline and the exception
	    // text.
	    Observable<ResponseObject<NewsList>> tmp = NewsApi.getInstance(1).searchNews(media_id, pageNum, pageSize);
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
	        	// A completion that follows a 403 only clears the flag; any other completion
	        	// notifies the view.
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
        		// Any code other than 403 counts as success, and result_array is passed to
        		// onSuccess even if it is empty or null.
        		if (response.code == 403)
        		{
        			setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	// The retry reuses the same arguments, e.g. page 2 with size 20 is
        			    	// fetched again as page 2 with size 20.
        			    	requestNewsPage(view, media_id, pageNum, pageSize);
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
     * Sends keyword and fileName to unlikeNews. No loading is shown at subscription, and the
     * returned Subscription lets the caller cancel the call.
     */
    public Subscription requestNewsSearch(final NewsListView view, final String keyword, final String fileName)
    {
        Observable<ResponseObject> tmp = NewsApi.getInstance(1).unlikeNews(keyword, fileName);
        Subscription subscription = tmp
        .subscribeOn(AndroidSchedulers.mainThread()) // 指定 subscribe() 发生在主线程 
        .subscribe(new SilentSubscriber<ResponseObject>() {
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
            	// Exceptions thrown by the view while it shows the error are swallowed.
            	try{
	        		view.showError(e.getLocalizedMessage() + '\n' + e);
	        	}catch(Exception e2) {
                }
            }
	        public void handleResponse(final ResponseObject response)
	    	{
        		// The same 403 handling as requestNewsPage, with the retry repeating this method
        		// with keyword and fileName.
        		if (response.code == 403)
        		{
        			setSilent(true);
        			requestToken(view, new TokenCallback()
        			{
        			    @Override
        			    public void onTokenSuccess() {
        			    	requestNewsSearch(view, keyword, fileName);
        			    }
        			    @Override
        			    public void onTokenError(Throwable e) {
        			    	onError(e);
        			    }
        			});
        			return;
        		}
	    		// Any non-403 code only hides loading, and onCompleted then calls onLoadComplete.
	    		view.hideLoading();
	    	}	        
        });       
		return subscription;
    }
}
