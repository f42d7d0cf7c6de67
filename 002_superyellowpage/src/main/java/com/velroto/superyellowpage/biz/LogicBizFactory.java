/*
 * Lazily builds one instance of each business helper and hands that same instance to every caller
 * in the process. Each create method uses double-checked locking: an unlocked null check serves
 * the fast path, and a second check inside the lock ensures only the first caller constructs the
 * object. All methods lock the same class monitor, so first-time creations of different helpers
 * also wait on one another. Once a helper exists, the Context passed on later calls plays no part,
 * so whichever context arrived first is the one a context-built helper keeps.
 */
package com.velroto.superyellowpage.biz;

import android.content.Context;

import com.ricky.android.common.utils.SharedPreferencesUtility;
import com.velroto.superyellowpage.biz.auth.DefaultJobFactory;
import com.velroto.superyellowpage.biz.auth.JobFactory;
import com.velroto.superyellowpage.biz.home.DefaultPkgDownloader;
import com.velroto.superyellowpage.biz.home.HomeDataBiz;
import com.velroto.superyellowpage.biz.home.HomeDataSource;
import com.velroto.superyellowpage.biz.home.PkgDownloader;
import com.velroto.superyellowpage.biz.home.DefaultOfflineDataManager;
import com.velroto.superyellowpage.biz.home.OfflineDataManager;
import com.velroto.superyellowpage.biz.job.JobSubmitter;
import com.velroto.superyellowpage.biz.job.ThreadPoolJobSubmitter;
import com.velroto.superyellowpage.biz.location.DefaultLocationFactory;
import com.velroto.superyellowpage.biz.location.LocationFactory;
import com.velroto.superyellowpage.biz.nearby.DefaultNearbyFactory;
import com.velroto.superyellowpage.biz.nearby.NearbyFactory;
import com.velroto.superyellowpage.biz.query.DefaultQueryFactory;
import com.velroto.superyellowpage.biz.query.QueryFactory;
import com.velroto.superyellowpage.biz.search.SearchBiz;
import com.velroto.superyellowpage.biz.search.SearchService;
import com.velroto.superyellowpage.biz.service.CustomServiceFactory;
import com.velroto.superyellowpage.biz.service.DefaultCustomServiceFactory;
import com.velroto.superyellowpage.biz.service.DefaultRecognitionFactory;
import com.velroto.superyellowpage.biz.service.DefaultShortQueryFactory;
import com.velroto.superyellowpage.biz.service.RecognitionFactory;
import com.velroto.superyellowpage.biz.service.ShortQueryFactory;
import com.velroto.superyellowpage.business.CategoryDatDecoder;
import com.velroto.superyellowpage.business.OfflineTelNumberDecoder;

public class LogicBizFactory {

    /**
     * These fields are volatile, so the double-checked creation below hands other threads only
     * fully built instances.
     */
    private static volatile HomeDataSource homeDataBiz;
    private static volatile JobFactory authenticationBiz = null;
    private static volatile QueryFactory categoryListBiz = null;
    private static volatile NearbyFactory nearlyListBiz = null;
    private static volatile SearchService searchBiz;
    private static volatile CustomServiceFactory shopDetailBiz;
    private static volatile RecognitionFactory recognitionTagBiz;
    private static volatile PkgDownloader filePkgBiz;
    private static volatile OfflineDataManager cityDataBiz;
    private static volatile ShortQueryFactory callRecordsBiz;
    private static volatile JobSubmitter staticsBiz;
    private static volatile OfflineTelNumberDecoder telNumberDatDecoder;
    private static volatile CategoryDatDecoder categoryDatDecoder;
    private static volatile SharedPreferencesUtility sharedPreferencesUtility;
    private static volatile LocationFactory icacheBiz;

    /**
     * Builds the DefaultLocationFactory with the context of the very first call; later contexts
     * are ignored.
     */
    public static LocationFactory createIcacheBiz(Context context) {
        if (icacheBiz == null) {
            synchronized (LogicBizFactory.class) {
                // Second check inside the lock: another thread may have created the instance
                // between the outer check and acquiring the monitor, and without this check two
                // instances could be built.
                if (icacheBiz == null)
                    icacheBiz = new DefaultLocationFactory(context);
            }
        }
        return icacheBiz;
    }

    /**
     * Needs no context, so it can be called before ApplicationMap.init; the decoder is created on
     * first use.
     */
    public static CategoryDatDecoder createCategoryDatDecoder() {
        if (categoryDatDecoder == null) {
            synchronized (LogicBizFactory.class) {
                if (categoryDatDecoder == null) {
                    categoryDatDecoder = new CategoryDatDecoder();
                }
            }
        }
        return categoryDatDecoder;
    }

    /**
     * Same pattern as the category decoder: no context, created once on first request.
     */
    public static OfflineTelNumberDecoder createTelNumberDatDecoder() {
        if (telNumberDatDecoder == null) {
            synchronized (LogicBizFactory.class) {
                if (telNumberDatDecoder == null) {
                    telNumberDatDecoder = new OfflineTelNumberDecoder();
                }
            }
        }
        return telNumberDatDecoder;
    }

    /**
     * ApplicationMap.doInitConfig gets its spUtil here, so all callers share one helper bound to
     * the private "super_yellowpage" preferences file.
     */
    public static SharedPreferencesUtility createSharedPreferencesUtility(
            Context context) {
        if (sharedPreferencesUtility == null) {
            synchronized (LogicBizFactory.class) {
                if (sharedPreferencesUtility == null) {
                    sharedPreferencesUtility = new SharedPreferencesUtility(
                            context, "super_yellowpage", Context.MODE_PRIVATE);
                }
            }
        }
        return sharedPreferencesUtility;
    }

    public static JobFactory createAuthenticationBiz(Context context) {
        if (authenticationBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (authenticationBiz == null) {
                    authenticationBiz = new DefaultJobFactory();
                }
            }
        }
        return authenticationBiz;
    }

    /**
     * SearchBiz is built with the first caller's context, and every later caller gets that
     * instance.
     */
    public static SearchService createSearchBiz(Context context) {
        if (searchBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (searchBiz == null) {
                    searchBiz = new SearchBiz(context);
                }
            }
        }
        return searchBiz;
    }

    /**
     * Returns the one thread-pool job submitter; it is constructed once, under the class lock.
     */
    public static JobSubmitter createStaticsBiz(Context context) {
        if (staticsBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (staticsBiz == null) {
                    staticsBiz = new ThreadPoolJobSubmitter();
                }
            }
        }
        return staticsBiz;
    }

    /**
     * A HomeDataBiz is created only if none exists yet, using the context of that first call.
     */
    public static HomeDataSource createHomeDataBiz(Context context) {
        if (homeDataBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (homeDataBiz == null) {
                    homeDataBiz = new HomeDataBiz(context);
                }
            }
        }
        return homeDataBiz;
    }

    /**
     * The package downloader is built with the first caller's context and reused after that.
     */
    public static PkgDownloader createFilePkgBiz(Context context) {
        if (filePkgBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (filePkgBiz == null) {
                    filePkgBiz = new DefaultPkgDownloader(context);
                }
            }
        }
        return filePkgBiz;
    }

    /**
     * Needs no context; the offline data manager is created on the first call.
     */
    public static OfflineDataManager createCityDataBiz() {
        if (cityDataBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (cityDataBiz == null) {
                    cityDataBiz = new DefaultOfflineDataManager();
                }
            }
        }
        return cityDataBiz;
    }

    public static QueryFactory createCategoryListBiz(Context context) {
        if (categoryListBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (categoryListBiz == null) {
                    categoryListBiz = new DefaultQueryFactory();
                }
            }
        }
        return categoryListBiz;
    }

    public static NearbyFactory createNearlyListBiz(Context context) {
        if (nearlyListBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (nearlyListBiz == null) {
                    nearlyListBiz = new DefaultNearbyFactory();
                }
            }
        }
        return nearlyListBiz;
    }

    /**
     * The recognition factory captures the context of the first caller; later contexts are
     * ignored.
     */
    public static RecognitionFactory createRecognitionTagBiz(Context context) {
        if (recognitionTagBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (recognitionTagBiz == null) {
                    recognitionTagBiz = new DefaultRecognitionFactory(context);
                }
            }
        }
        return recognitionTagBiz;
    }

    /**
     * Same double-checked pattern, building a DefaultShortQueryFactory with the first caller's
     * context.
     */
    public static ShortQueryFactory createCallRecordsBiz(Context context) {
        if (callRecordsBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (callRecordsBiz == null) {
                    callRecordsBiz = new DefaultShortQueryFactory(context);
                }
            }
        }
        return callRecordsBiz;
    }

    /**
     * The shop-detail factory is constructed once with the first context and shared afterwards.
     */
    public static CustomServiceFactory createShopDetailBiz(Context context) {
        if (shopDetailBiz == null) {
            synchronized (LogicBizFactory.class) {
                if (shopDetailBiz == null) {
                    shopDetailBiz = new DefaultCustomServiceFactory(context);
                }
            }
        }
        return shopDetailBiz;
    }
}
