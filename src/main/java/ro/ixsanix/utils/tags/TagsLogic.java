/*
 * Service layer for tags and their links to stocks, shared as one lazily created instance. Each
 * public method gets the TagsImpl DAO for the pool's current connection, makes one or more DAO
 * calls and then ends the transaction. Writes commit on success and roll back on SQLException,
 * reads commit in finally, and every method releases the connection in finally. Failures are
 * logged rather than thrown.
 */
package ro.ixsanix.utils.tags;

import java.sql.SQLException;
import java.util.Vector;

import ro.ixsanix.utils.EventGenerator;
import ro.ixsanix.utils.Logger;
import ro.ixsanix.utils.db.ConnectionPool;
import ro.ixsanix.utils.db.ConnectionWrapper;
import ro.ixsanix.utils.tags.db.TagsImpl;

public class TagsLogic extends EventGenerator {

  private static TagsLogic instance;
  private ConnectionPool pool = ConnectionPool.getInstance();

  /**
   * Synchronized so that concurrent first calls cannot create two instances.
   */
  public static synchronized TagsLogic getInstance() {
    if (instance == null) {
      instance = new TagsLogic();
    }
    return instance;
  }

  /**
   * Loops until the pool returns a TagsImpl for this connection, and asks the pool to build one
   * whenever it has none.
   */
  private synchronized TagsImpl getTagsImpl() {
    ConnectionWrapper connection = this.pool.requestConnection();
    TagsImpl dao = null;
    while (dao == null) {
      dao = (TagsImpl) this.pool.getDao(TagsImpl.class, connection);
      if (dao == null) {
        this.pool.buildDao(TagsImpl.class.getName(), connection);
      }
    }
    return dao;
  }

  public void addTag(Tag tag) {
    try {
      this.getTagsImpl().addTag(tag);
      this.pool.commit();
    } catch (SQLException e) {
			Logger.logException(this, e);
      try {
        this.pool.rollBack();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
    } finally {
      this.pool.releaseConnection();
    }
  }

  public void deleteTag(Tag tag) {
    try {
      this.getTagsImpl().deleteTag(tag);
      this.pool.commit();
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        this.pool.rollBack();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
    } finally {
      this.pool.releaseConnection();
    }
  }

  public void updateTag(Tag tag) {
    try {
      this.getTagsImpl().updateTag(tag);
      this.pool.commit();
    } catch (SQLException e) {
			Logger.logException(this, e);
      try {
        this.pool.rollBack();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
    } finally {
      this.pool.releaseConnection();
    }
  }

  public Vector<Tag> getAllTags() {
    try {
      // The finally block commits and releases the connection before this value reaches the
      // caller; on failure the caller gets an empty Vector instead of null.
      return this.getTagsImpl().getAllTags();
    } catch (SQLException e) {
      Logger.logException(this, e);
      return new Vector<Tag>();
    } finally {
      try {
        this.pool.commit();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
      this.pool.releaseConnection();
    }
  }

  public Tag getTagById(int idTag) {
    try {
      // On SQLException the caller gets null, and the commit and release in finally still run.
      return this.getTagsImpl().getTagById(idTag);
    } catch (SQLException e) {
			Logger.logException(this, e);
      return null;
    } finally {
      try {
        this.pool.commit();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
      this.pool.releaseConnection();
    }
  }

  public Tag getTagByName(String name) {
    try {
      return this.getTagsImpl().getTagByName(name);
    } catch (SQLException e) {
			Logger.logException(this, e);
      return null;
    } finally {
      try {
        this.pool.commit();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
      this.pool.releaseConnection();
    }
  }

  /**
   * Only the tag's id is passed to the DAO; the rest of the Tag is not used.
   */
  public void addIntoStocksTags(int idStock, Tag tag) {
    try {
      this.getTagsImpl().addIntoStocksTags(idStock, tag.getId());
      this.pool.commit();
    } catch (SQLException e) {
			Logger.logException(this, e);
      try {
        this.pool.rollBack();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
    } finally {
      this.pool.releaseConnection();
    }
  }

  /**
   * Reads the tags linked to one stock and, like getAllTags, returns an empty Vector on failure.
   */
  public Vector<Tag> getAllStocksTags(int idStock) {
    try {
      return this.getTagsImpl().getAllTagsOfStock(idStock);
    } catch (SQLException e) {
			Logger.logException(this, e);
      return new Vector<Tag>();
    } finally {
      try {
        this.pool.commit();
      } catch (SQLException e1) {
				Logger.logException(this, e1);
      }
      this.pool.releaseConnection();
    }
  }

  public void deleteFromStocksTags(int idStock, Tag tag) {
    try {
      this.getTagsImpl().deleteFromStocksTags(idStock, tag.getId());
      this.pool.commit();
    } catch (SQLException e) {
			Logger.logException(this, e);
      try {
        this.pool.rollBack();
      } catch (SQLException e1) {
				Logger.logException(this, e);
      }
    } finally {
      this.pool.releaseConnection();
    }
  }

  /**
   * Makes the stock's links match tagsToSave in one transaction. Tags missing from the current
   * links are added and links not in tagsToSave are deleted, followed by a single commit, or a
   * rollback if any call fails. Membership is tested with Vector.contains, so it follows
   * Tag.equals. With current links {A, B} and tagsToSave {B, C}, C is added, A is deleted and B is
   * left alone.
   */
  public void updateTagsToStock(int idStock, Vector<Tag> tagsToSave) {
    try {
      Vector<Tag> tagsOfStock = this.getTagsImpl().getAllTagsOfStock(idStock);
      for (Tag tag : tagsToSave) {
        if (!tagsOfStock.contains(tag)) {
          this.getTagsImpl().addIntoStocksTags(idStock, tag.getId());
        }
      }
      for (Tag tag : tagsOfStock) {
        if (!tagsToSave.contains(tag)) {
          this.getTagsImpl().deleteFromStocksTags(idStock, tag.getId());
        }
      }
      this.pool.commit();
    } catch (SQLException e) {
      Logger.logException(this, e);
      try {
        this.pool.rollBack();
      } catch (SQLException e1) {
      	Logger.logException(this, e1);
      }
    } finally {
      this.pool.releaseConnection();
    }
  }

}
