/*
 * Hands out one shared instance of each storage service, created lazily on first request with the
 * Context passed in. Each getter uses double-checked locking on the class object, so concurrent
 * first calls build only one instance. The Context given by the first caller is the one that
 * instance keeps; later Context arguments are ignored.
 */
package com.velroto.superyellowpage.db.biz;

import android.content.Context;

public class DAOBizFactory {
	/**
	 * volatile lets the unlocked first check see an instance only after its construction is
	 * complete.
	 */
	private static volatile GrouponBiz grouponBiz;
	private static volatile MemoryImageBiz memoryImageBiz;
	private static volatile CustomMenuBiz customMenuBiz;
	private static volatile RecognitionBiz recognizeBiz;
	private static volatile TelephoneNumService telephoneBiz;
	private static volatile MarkBiz markBiz;
	private static volatile TagBiz tagBiz;
	private static volatile CommentsBiz dianPingBiz;
	
	public static GrouponBiz createGrouponDaoBiz(Context ctx) {
		if (grouponBiz == null) {
			// Every getter locks the same class monitor, so creating one service briefly blocks
			// first-time creation of the others.
			synchronized (DAOBizFactory.class) {
				if (grouponBiz == null) {
					// The inner check stops a thread that waited on the lock from building a
					// second instance.
					grouponBiz = new GrouponBizImpl(ctx);
				}
			}
		}
		
		return grouponBiz;
	}
	
	public static MemoryImageBiz createMemoryImageDaoBiz(Context ctx) {
		if (memoryImageBiz == null) {
			synchronized (DAOBizFactory.class) {
				if (memoryImageBiz == null) {
					memoryImageBiz = new MemoryImageBizImpl(ctx);
				}
			}
		}
		
		return memoryImageBiz;
	}
	
	public static CustomMenuBiz createCustomDaoBiz(Context ctx) {
		if (customMenuBiz == null) {
			synchronized (DAOBizFactory.class) {
				if (customMenuBiz == null) {
					customMenuBiz = new CustomMenuBizImpl(ctx);
				}
			}
		}
		
		return customMenuBiz;
	}
	
	public static RecognitionBiz createRecognizeDaoBiz(Context ctx) {
		if (recognizeBiz == null) {
			synchronized (DAOBizFactory.class) {
				if (recognizeBiz == null) {
					recognizeBiz = new RecognitionBizImpl(ctx);
				}
			}
		}
		
		return recognizeBiz;
	}
	
	public static TelephoneNumService createTelephoneDaoBiz(Context ctx) {
		if (telephoneBiz == null) {
			synchronized (DAOBizFactory.class) {
				if (telephoneBiz == null) {
					// TelephoneNumService is served by TelephoneNumManager, and MarkBiz below by
					// TagTelephoneManager.
					telephoneBiz = new TelephoneNumManager(ctx);
				}
			}
		}
		
		return telephoneBiz;
	}
	
	public static MarkBiz createMarkDaoBiz(Context ctx) {
		if (markBiz == null) {
			synchronized (DAOBizFactory.class) {
				if (markBiz == null) {
					markBiz = new TagTelephoneManager(ctx);
				}
			}
		}
		
		return markBiz;
	}
	
	public static TagBiz createTagDaoBiz(Context ctx) {
		if (tagBiz == null) {
			synchronized (DAOBizFactory.class) {
				if (tagBiz == null) {
					tagBiz = new TagBizImpl(ctx);
				}
			}
		}
		
		return tagBiz;
	}
	
	public static CommentsBiz createDianPingDaoBiz(Context ctx) {
		if (dianPingBiz == null) {
			synchronized (DAOBizFactory.class) {
				if (dianPingBiz == null) {
					dianPingBiz = new CommentsBizImpl(ctx);
				}
			}
		}
		
		return dianPingBiz;
	}
	
}
