/*
 * Hands out one shared instance per cursor handler type, built lazily on first request and kept in
 * a static field for the life of the class. Every factory method follows the same steps: an
 * unlocked null check returns the cached handler quickly, and only while it is still null does the
 * caller lock, check again and construct it. DAOs and managers pass these handlers to their query
 * calls, so one handler object serves every query of its kind. The custom menu, DianPing and
 * GrouponFind handlers hold no fields, so reading one cursor leaves nothing behind for the next.
 */
package com.velroto.superyellowpage.db.handler;

/**
 * 查询数据库返回结果集
 * 
 */
public class CursorHandlerFactory {

	/**
	 * Each field stays null until its factory method first runs and is never cleared afterwards.
	 */
	private static CustomMenuFindHandler customFindHandler;
	private static CustomMenuHandler customHandler;
	private static CustomMenuListHandler customHandlerList;

	private static DianPingHandler dianPingHandler;
	private static DianPingFindHandler dianPingFindHandler;

	private static GrouponRowHandler grouponHandler;
	private static GrouponFindHandler grouponFindHandler;
	private static GrouponListHandler grouponHandlerList;

	private static MemoryImageHandler memoryImageHandler;

	private static TelephoneNumHandler recognizeFindHandler;
	private static RecognitionTelephoneHandler recognizeHandler;
	private static RecognitionTelephoneListHandler recognizeHandlerList;

	private static TelephoneNumDetailHandler telephoneHandler;
	private static TelephoneNumFindHandler telephoneFindHandler;
	private static TelephoneNumListHandler telephoneHandlerList;

	private static TagTelephoneListHandler markHandlerList;
	private static TagTelephoneHandler markHandler;

	private static TagListHandler signHandlerList;
	private static TagHandler signHandler;

	public static CustomMenuFindHandler createCustomFindHandler() {
		// Once the handler is built, this check returns it without taking the lock.
		if (customFindHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				// Rechecked under the lock so that a thread which waited does not replace the
				// handler another thread just stored.
				if (customFindHandler == null) {
					customFindHandler = new CustomMenuFindHandler();
				}
			}
		}
		// Every call after the first returns this same object.
		return customFindHandler;
	}

	public static CustomMenuHandler createCustomHandler() {
		if (customHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (customHandler == null) {
					customHandler = new CustomMenuHandler();
				}
			}
		}
		return customHandler;
	}

	public static CustomMenuListHandler createCustomHandlerList() {
		if (customHandlerList == null) {
			synchronized (CursorHandlerFactory.class) {
				if (customHandlerList == null) {
					customHandlerList = new CustomMenuListHandler();
				}
			}
		}
		return customHandlerList;
	}

	/**
	 * Single-row groupon handler; the find and list variants below are cached in their own fields
	 * as separate instances.
	 */
	public static GrouponRowHandler createGrouponHandler() {
		if (grouponHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (grouponHandler == null) {
					grouponHandler = new GrouponRowHandler();
				}
			}
		}
		return grouponHandler;
	}

	public static GrouponFindHandler createGrouponFindHandler() {
		if (grouponFindHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (grouponFindHandler == null) {
					grouponFindHandler = new GrouponFindHandler();
				}
			}
		}
		return grouponFindHandler;
	}

	public static GrouponListHandler createGrouponHandlerList() {
		if (grouponHandlerList == null) {
			synchronized (CursorHandlerFactory.class) {
				if (grouponHandlerList == null) {
					grouponHandlerList = new GrouponListHandler();
				}
			}
		}
		return grouponHandlerList;
	}

	public static MemoryImageHandler createMemoryImageHandler() {
		if (memoryImageHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (memoryImageHandler == null) {
					memoryImageHandler = new MemoryImageHandler();
				}
			}
		}
		return memoryImageHandler;
	}

	/**
	 * Builds a TelephoneNumHandler, a different type from the TelephoneNumFindHandler built by
	 * createTelephoneFindHandler.
	 */
	public static TelephoneNumHandler createRecognizeFindHandler() {
		if (recognizeFindHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (recognizeFindHandler == null) {
					recognizeFindHandler = new TelephoneNumHandler();
				}
			}
		}
		// Kept in recognizeFindHandler, separate from telephoneFindHandler, so the two methods
		// never return the same object.
		return recognizeFindHandler;
	}

	public static RecognitionTelephoneHandler createRecognizeHandler() {
		if (recognizeHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (recognizeHandler == null) {
					recognizeHandler = new RecognitionTelephoneHandler();
				}
			}
		}
		return recognizeHandler;
	}

	public static RecognitionTelephoneListHandler createRecognizeHandlerList() {
		if (recognizeHandlerList == null) {
			synchronized (CursorHandlerFactory.class) {
				if (recognizeHandlerList == null) {
					recognizeHandlerList = new RecognitionTelephoneListHandler();
				}
			}
		}
		return recognizeHandlerList;
	}

	/**
	 * Detail handler for telephone rows, cached separately from the find and list handlers.
	 */
	public static TelephoneNumDetailHandler createTelephoneHandler() {
		if (telephoneHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (telephoneHandler == null) {
					telephoneHandler = new TelephoneNumDetailHandler();
				}
			}
		}
		return telephoneHandler;
	}

	/**
	 * Used by both TelephoneNumManager.exists overloads, which select only the pNumber column.
	 */
	public static TelephoneNumFindHandler createTelephoneFindHandler() {
		if (telephoneFindHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (telephoneFindHandler == null) {
					telephoneFindHandler = new TelephoneNumFindHandler();
				}
			}
		}
		return telephoneFindHandler;
	}

	/**
	 * Used by TelephoneNumManager.queryTelephones to turn every matching row into a list.
	 */
	public static TelephoneNumListHandler createtelephoneHandlerList() {
		if (telephoneHandlerList == null) {
			synchronized (CursorHandlerFactory.class) {
				if (telephoneHandlerList == null) {
					telephoneHandlerList = new TelephoneNumListHandler();
				}
			}
		}
		return telephoneHandlerList;
	}

	/**
	 * Used by TagTelephoneManager.listAll and listMarkedNumbers, so both share one list handler.
	 */
	public static TagTelephoneListHandler createMarkHanderList() {
		if (markHandlerList == null) {
			synchronized (CursorHandlerFactory.class) {
				if (markHandlerList == null) {
					markHandlerList = new TagTelephoneListHandler();
				}
			}
		}
		return markHandlerList;
	}

	/**
	 * Used by TagTelephoneManager.getTag and hasTag for single-row lookups by number.
	 */
	public static TagTelephoneHandler createMarkHandler() {
		if (markHandler == null) {
			synchronized (CursorHandlerFactory.class.getName()) {
				if (markHandler == null) {
					markHandler = new TagTelephoneHandler();
				}
			}
		}
		return markHandler;
	}

	public static TagListHandler createSignHandlerList() {
		if (signHandlerList == null) {
			synchronized (CursorHandlerFactory.class) {
				if (signHandlerList == null) {
					signHandlerList = new TagListHandler();
				}
			}
		}
		return signHandlerList;
	}

	/**
	 * Used by TagTelephoneManager.getTag to read a category row by tag name.
	 */
	public static TagHandler createSignHandler() {
		if (signHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (signHandler == null) {
					signHandler = new TagHandler();
				}
			}
		}
		return signHandler;
	}

	/**
	 * Returns the full review handler; createDianPingFindHandler below returns one that reads only
	 * shop_id.
	 */
	public static DianPingHandler createDianPingHandler() {
		if (dianPingHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (dianPingHandler == null) {
					dianPingHandler = new DianPingHandler();
				}
			}
		}
		return dianPingHandler;
	}

	public static DianPingFindHandler createDianPingFindHandler() {
		if (dianPingFindHandler == null) {
			synchronized (CursorHandlerFactory.class) {
				if (dianPingFindHandler == null) {
					dianPingFindHandler = new DianPingFindHandler();
				}
			}
		}
		return dianPingFindHandler;
	}
}
