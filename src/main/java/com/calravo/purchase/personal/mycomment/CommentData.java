/*
 * Payload of the my-comment list. It combines the header entity, whose items each open the order
 * comment screen, with the paged list of already-commented items. Paging comes only from the
 * commented part, because both PagedData methods delegate to CommentedBean. Without a commented
 * section there is no next page and the next query is null, whatever the header holds.
 */
package com.calravo.purchase.personal.mycomment;

import com.calravo.purchase.qa.domain.common.PagedData;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CommentData implements PagedData, Serializable {

    private static final long serialVersionUID = 4325972317707191778L;
    private CommentedBean commented;
    private CommentingHeaderEntity commenting;

    public CommentingHeaderEntity getCommenting() {
        return commenting;
    }

    public void setCommenting(CommentingHeaderEntity commenting) {
        this.commenting = commenting;
    }

    public CommentedBean getCommented() {
        return commented;
    }

    public void setCommented(CommentedBean commented) {
        this.commented = commented;
    }

    @Override
    public boolean hasNextPage() {
        // Header items never extend paging; only the commented section decides whether more can be
        // loaded.
        return getCommented() != null ? getCommented().hasNextPage() : false;
    }

    @Override
    public Map<String, String> getNext_query() {
        return getCommented() != null ? getCommented().getNext_query() : null;
    }

    /**
     * One page of commented items, with a count and the server-provided query for the next page.
     */
    public static class CommentedBean implements Serializable, PagedData {

        private static final long serialVersionUID = 2919556346966430672L;
        private Map<String, String> nextQuery;

        private int count;

        private List<CommentedItemEntity> list;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<CommentedItemEntity> getList() {
            return list;
        }

        public void setList(List<CommentedItemEntity> list) {
            this.list = list;
        }

        /**
         * Named to pair with getNext_query, the PagedData accessor; it stores into nextQuery.
         */
        public void setNext_query(Map<String, String> nextQuery) {
            this.nextQuery = nextQuery;
        }

        @Override
        public boolean hasNextPage() {
            // An empty map ends paging just as null does. For example, {"page":"2"} gives true and
            // {} gives false.
            return nextQuery != null && nextQuery.size() > 0;
        }

        @Override
        public Map<String, String> getNext_query() {
            return nextQuery;
        }
    }
}
