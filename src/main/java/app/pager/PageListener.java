/*
 * Operations a thumbnail pager offers for loading, selecting and recycling pages.
 */
package app.pager;

public interface PageListener {
   void recycleAll();

   void loadCurrentPage();

   void refreshCurrentPage();

   void selectPage(int position);

   void loadPage(int position);
}
