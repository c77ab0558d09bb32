package com.calravo.purchase.frontpage;

import android.text.TextUtils;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BaseData;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.CacheData;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupStyle;
import com.calravo.purchase.app.model.ProductListData;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.GroupConverter;

import java.util.ArrayList;
import java.util.List;

public abstract class FrontPageModel {
    private static final String TAG = "Front[FrontModel]";

    /**
     * next_query, información de paginación
     */
    private String nextQuery;
    private int page = 1;
    /**
     * Tiene siguiente paging = true, no con siguiente paging = false
     */
    private boolean hasNext = true;
    /**
     * Si hay una solicitud en curso
     */
    private boolean loading = false;

    /**
     * Si ya se obtuvieron datos
     */
    private boolean hasData = false;
    /**
     * Mostrar el pie de página cuando no hay grupo en la posición 2
     */
    private boolean footerEnabled = false;
    /**
     * Si hay un grupo con positionId 2
     */
    private boolean hasPositionTwoGroup = false;
    /**
     * Configuración de la página de vacío
     */
    private boolean emptyEnabled = false;
    /**
     * Página de datos para guardar en caché
     */
    private CacheData cacheData;
    /**
     * El grupo actual
     */
    private Group currentGroup;
    /**
     * Los grupos de la lista
     */
    private ArrayList<Group> groupList;
    private ArrayList<BannerItem> tabs;
    private boolean refreshOnly = false;
    /**
     * Parámetros de la primera página, mientras no hay next_query
     */
    private String requestParams;
    /**
     * Interfaz de devolución de llamada de iu
     */
    private FrontPageView view;

    /**
     * Establecer datos vacíos
     */
    public void setEmptyEnabled(boolean emptyEnabled) {
        this.emptyEnabled = emptyEnabled;
    }

    /**
     * Carga datos si aún no hay datos y hay red
     */
    public <T extends ApiResponse> void loadList(Class<T> clazz) {
        // Without network, or once data exists, this does nothing and the view is not notified.
        if (!hasData && NetworkUtils.isNetworkAvailable(CalravoApplication.getAppContext())) {
            requestList(clazz);
        }
    }

    /**
     * Refresca los datos desde la primera página
     */
    public <T extends ApiResponse> void refreshList(Class<T> clazz) {
        // reset() leaves loading and hasData unchanged. A refresh issued while a request is in
        // flight is dropped by the guard in requestList.
        reset();
        requestList(clazz);
    }

    /**
     * Procesar los datos
     *
     * @param clearGroups vaciar antes la lista de grupos
     */
    public void handleData(boolean clearGroups, BaseData data) {
        if (data == null || CollectionUtils.isEmpty(data.getGroupList())) {
            return;
        }

        if (clearGroups) {
            getGroupList().clear();
        }
        if (CollectionUtils.isEmpty(getGroupList())) {
        }
        hasData = true;
        hasNext = data.hasNext();
        updatePagination(data.getNextQuery(), data.hasNext(), page);

    }

    /**
     * Restablecer el estado
     */
    public void reset() {
        page = 1;
        nextQuery = null;
        hasNext = true;
    }

    /**
     * Solicita los datos
     */
    public <T extends ApiResponse> void requestList(Class<T> clazz) {
        Logger.info(TAG,
                "[requestList] page-->" + page + "; hasNext-->" + hasNext + "; hasData-->" + hasData
                        + "; isLoading-->" + loading
        );
        // Sin página siguiente o con una carga en curso no se solicita nada
        if (!hasNext || loading) {
            if (isFirstPage()) {
                boolean visible = getView().isViewActive();
            }
            return;
        }
        loading = true;
        if (!hasData) {
            // Only the initial load signals a start. Loads of later pages do not.
            getView().onLoadStart();
        }

        HttpHelper.getInstance().postForm(getBaseUrl(), buildUrl(nextQuery == null ? requestParams : nextQuery, page), clazz, new HttpCallback() {

            @Override
            public void onResponse(Object response) {
                onSuccess((T) response);
            }

            /**
             * Lo obtuve correctamente, procesa el valor de retorno
             */
            public void onSuccess(T response) {
                handleResponse(response);
                // loading is cleared only after handleResponse returns. Any request the view
                // triggers from inside its callbacks is therefore still blocked by the guard.
                loading = false;
            }

            /**
             * Error al intentar obtener
             */
            @Override
            public void onErrorResponse(NetWorkError error) {
                // Solo si la vista sigue activa
                if (getView().isViewActive()) {
                    // keepContent is hasData, so an error on a later page can leave already loaded
                    // items visible.
                    getView().showError(error, hasData);
                }
                loading = false;
            }
        }
        );
    }

    /**
     * Procesar los datos que me pidieron
     *
     * @param response ApiResponse
     */
    private void handleResponse(ApiResponse response) {

        // A response that arrives after the view is inactive is dropped whole: no paging, caching
        // or hasData update happens. The caller still clears loading.
        if (!getView().isViewActive()) {

            return;

        }
        // Muestra la interfaz de datos

        getView().showRawResponse(response);

        if (response != null && response.hasData()) {
            // A response that carries data but reports failure shows the message and leaves paging
            // and hasData untouched.
            if (!response.isRequestSuccess()) {
                getView().showMessage(response.getMsg(), response.getMsg(), hasData);
                return;
            }

            // hasData is set before caching so the cache records that data exists.
            hasData = true;

            ProductListData data = response.getData();

            // Guarda en caché si corresponde
            cacheResponse(data);

            // Mostrar los datos de la lista
            getView().showResponse(response);

            // Si hay un grupo especial, lo mostrará

            if (response instanceof BuyResponse) {
                Banner specialInfo = ((BuyResponse) response).getData().getSpecialInfo();
                if (specialInfo != null) {
                    Group group = new Group();
                    GroupConverter.addBannerToGroup(specialInfo, group);
                    getView().showSpecialGroup(group);
                }
            }

            // Si hay parte de producto, el lo agregará al grupo
            if (data.hasProductList()) {
                ArrayList<BaseBean> baseBeanList = getCurrentGroup().getBaseBeanList();
                // En la primera página se vacía el grupo actual
                if (isFirstPage()) {
                    baseBeanList.clear();
                }

                // Establecer un grupo, rellenarlo
                GroupConverter.addProductsToGroup(data.getProductList(), getCurrentGroup());

                // The event is chosen before page++ below. Page 1 replaces the list content and
                // later pages append to it.
                getView().notifyGroupChanged(getCurrentGroup(), page == 1 ? GroupListEvent.CLEAR_EVENT : GroupListEvent.FILL_EVENT);

                // Siguiente página

                page++;
            }

            if (data.hasGroupList()) {
                handleGroups(data.getGroupList(), response);
                getView().showGroupsComplete();
            }

            // Actualiza la paginación

            updatePaging(data);

        } else if (emptyEnabled && isDataEmpty()) {
            // Mostrar la página vacía si
            getView().showEmptyPage();
        } else if (!hasData) {
            // The failure page appears only when nothing has been shown yet. Otherwise the
            // existing content stays as it is.
            getView().showFailure(response);
        }
    }

    /**
     * Los datos caché actualizados
     */
    private void cacheResponse(ProductListData data) {

        if (cacheData == null) {
            cacheData = new CacheData();
        }

        // Si se puede almacenar en caché, el caché
        if (cacheData.isShouldCache()) {
            cacheData.setNextQuery(data.getNextQuery());
            cacheData.setGroupList(data.getGroupList());
            cacheData.setShouldCache(false);
            cacheData.setHasData(hasData);
            cacheData.setHasNext(data.hasNext());
        }

    }

    /**
     * Actualizar la paginación desde los datos
     */
    private void updatePaging(ProductListData data) {
        String nextQuery = data.getNextQuery();
        boolean hasNext = data.hasNext();
        int page = data.getPage();
        updatePagination(nextQuery, hasNext, page);
    }

    /**
     * Parse y paging manualmente actualizar
     */
    private void updatePagination(String nextQuery, boolean hasNext, int page) {
        // An empty next_query keeps the previous nextQuery and page.
        if (!TextUtils.isEmpty(nextQuery)) {
            parseNextQuery(nextQuery);
        }
        this.hasNext = hasNext;

        // Última página

        if (!this.hasNext) {
            getView().onLastPage(page);
        }
    }

    /**
     * Si es la primera página
     */
    public boolean isFirstPage() {
        // This is true only before any next_query has been parsed. After parseNextQuery runs,
        // nextQuery is non-null, so even a parsed page of 1 is not treated as the first page.
        return 1 == page && nextQuery == null;
    }

    /**
     * Extrae la página de next_query; si no hay "page" se usa "index"
     */
    private void parseNextQuery(String nextQuery) {
        this.nextQuery = nextQuery;
        Integer pageValue = JsonUtils.getField(nextQuery, "page", Integer.class);
        // When next_query has no "page" field, page becomes -1, and the "index" field is used
        // instead. For example, {"index":"3"} gives page 3. If neither field is present, page
        // stays -1. A non-numeric index makes Integer.parseInt throw NumberFormatException.
        page = pageValue == null ? -1 : pageValue.intValue();
        if (page == -1 && !StringUtils.isEmpty(JsonUtils.getField(nextQuery, "index", String.class))) {
            page = Integer.parseInt(JsonUtils.getField(nextQuery, "index", String.class));
        }
    }

    /**
     * Procesa los grupos recibidos
     */
    private void handleGroups(ArrayList<Group> groups, ApiResponse response) {
        // En la primera página se vacían los grupos y el contenido anteriores
        if (isFirstPage()) {
            getGroupList().clear();
            // This runs after the product step in handleResponse. If that step already incremented
            // page, this no longer counts as the first page, so neither list is cleared here.
            getCurrentGroup().getBaseBeanList().clear();
        }

        for (int i = 0; i < groups.size(); i++) {
            Group group = groups.get(i);
            int positionId = group.getPositionId();

            if (positionId == 2) {
                // This is set once and never cleared, not even by reset(). After one position-2
                // group, the footer stays suppressed across refreshes.
                hasPositionTwoGroup = true;
            }

            handleGroup(group, i);
        }
        // Muestra el pie si está habilitado y no hay grupo en la posición 2

        if (footerEnabled && !hasPositionTwoGroup) {
            getView().showFooter();
        }
        else if (CommonUtils.isListEmpty(getCurrentGroup().getBaseBeanList())) {
            if (response == null) {
                getView().showGroups(getGroupList());
            } else {
                getView().showGroupListResponse(response);
            }
        }
    }

    /**
     * El procesamiento de un grupo, lo mostraré a la página
     *
     * @param groupIndex índice del grupo en la lista
     */
    private void handleGroup(Group group, int groupIndex) {
        // Parsear el grupo antes de distinguir su estilo

        group.parse();

        dispatchGroup(group, groupIndex);
    }

    /**
     * Distribuir un grupo según su índice y su tipo
     */
    private void dispatchGroup(Group group, int groupIndex) {
        /**
         * El primer grupo configurado como escalera se muestra como escalera
         */
        if (groupIndex == 0 && isConfiguredUpstairs(group)) {
            getView().showUpstairsGroup(group);
        }
        /**
         * Si no es la configuración de la escalera
         */
        else if (groupIndex == 0 && !isConfiguredUpstairs(group)) {
            // Group 0 always produces a showUpstairsGroup call. Null tells the view this response
            // has no upstairs group. A configured upstairs group skips type dispatch entirely.
            getView().showUpstairsGroup((Group) null);
            dispatchGroupByType(group);
        }
        /**
         * Si el grupo!= 0
         */
        else {
            dispatchGroupByType(group);
        }
    }

    /**
     * Muestra el grupo según su tipo
     */
    private void dispatchGroupByType(Group group) {
        // Grupo de cabecera
        if (isHeaderGroup(group)) {
            getView().showFooterGroup(group);
        }
        // Grupo de tabs
        else if (isTabListGroup(group)) {
            ArrayList<Banner> banners = extractBanners(group);
            // A tab group with no Banner beans produces no view call. Any non-banner beans are
            // only logged.
            if (!CommonUtils.isListEmpty(banners)) {
                getView().showBanners(banners, group.getStyle());
            }
        }
        // Grupo de cabecera de lista
        else if (isListHeaderGroup(group)) {
            getView().showSpecialGroup(group);
        }
        // Página común lista de grupo
        else if (isListGroup(group)) {
            // Si es un nuevo grupo, se añade al
            if (isNewGroup(group)) {
                addNewGroup(group);
            }
            // Contrario, añade contenido del grupo actual
            else {
                fillCurrentGroup(group);
            }
        }
        // Grupo de pie de página
        else if (isFooterGroup(group)) {
            getView().showGroup(group);
        }

    }

    /**
     * Si el grupo está configurado como escalera
     */
    private boolean isConfiguredUpstairs(Group group) {
        return group.isConfigedUpstairs();
    }

    /**
     * El grupo pie de página
     */
    private boolean isFooterGroup(Group group) {
        return group.isFooterGroupWithApi();
    }

    /**
     * El grupo de cabecera
     */
    private boolean isHeaderGroup(Group group) {
        return group.isHeaderGroupUseNewApi();
    }

    /**
     * Grupo de tab
     */
    private boolean isTabListGroup(Group group) {
        return group.isTabListWithNewApi();
    }

    /**
     * Grupo de cabecera de lista
     */
    private boolean isListHeaderGroup(Group group) {
        return group.isListHeaderGroupWithNewApi();
    }

    /**
     * Grupo lista
     */
    private boolean isListGroup(Group group) {
        return group.isListGroupWithNewApi();
    }

    /**
     * Extrae los banners del grupo
     */
    private ArrayList<Banner> extractBanners(Group group) {
        ArrayList<BaseBean> baseBeanList = group.getBaseBeanList();
        ArrayList<Banner> banners = new ArrayList<Banner>();
        for (BaseBean bean : baseBeanList) {

            if (bean.isBanner()) {
                banners.add((Banner) bean);
            }
            else {
                Logger.debug(TAG, "Non-Banner, ClassType-->" + bean.getClassType());
            }
        }
        return banners;
    }

    /**
     * Verificar si el grupo es nuevo
     */
    private boolean isNewGroup(Group group) {
        // Consecutive groups with the same groupId are merged. For example, ids 5, 5, 7 produce
        // two list entries, and the second 5 is filled into the first.
        return CommonUtils.isListEmpty(getGroupList()) || getLastGroup().getGroupId() != group.getGroupId();
    }

    /**
     * Añadir un nuevo grupo
     */
    private void addNewGroup(Group group) {
        Logger.verbose(TAG, "New Group-->" + group.getGroupId() + "; getGroupList().size-->"
                + getGroupList().size() + "; New group.size-->" + group.size());
        // Añade el contenido al grupo actual

        getCurrentGroup().add(group);
        // resolveEvent is evaluated before the group is registered below. The first group in an
        // empty list therefore yields CLEAR_EVENT, and every later one yields ADD_EVENT.
        getView().notifyGroupChanged(group, resolveEvent());

        // Registra el nuevo grupo
        getGroupList().add(group);
    }

    /**
     * Solucionar el tipo de evento de la lista
     */
    private GroupListEvent resolveEvent() {
        return CommonUtils.isListEmpty(getGroupList()) ? GroupListEvent.CLEAR_EVENT : GroupListEvent.ADD_EVENT;
    }

    /**
     * Los datos añade a la lista del grupo actual
     */
    private void fillCurrentGroup(Group group) {

        // Lista del grupo actual añadido al grupo actual
        getCurrentGroup().add(group);
        // Añadido al último grupo
        getLastGroup().add(group);

        Logger.verbose(TAG, "Fill Current Group-->" + group.getGroupId() + "; New group.size-->"
                + group.size());

        getView().notifyGroupChanged(getLastGroup(), GroupListEvent.FILL_EVENT);

    }

    /**
     * Grupo actual con todo el contenido
     */
    public Group getCurrentGroup() {
        if (currentGroup == null) {
            currentGroup = new Group();
        }
        return currentGroup;
    }

    /**
     * Obtener el último grupo
     */
    private Group getLastGroup() {
        ArrayList<Group> groupList = getGroupList();
        // This throws IndexOutOfBoundsException on an empty list. Both callers reach it only when
        // the group list is non-empty.
        return groupList.get(groupList.size() - 1);
    }

    /**
     * Obtener la lista de grupos
     */
    public ArrayList<Group> getGroupList() {
        if (groupList == null) {
            groupList = new ArrayList<Group>();
        }
        return groupList;
    }

    /**
     * Los datos de la página guardados en CacheData
     */
    public CacheData getCacheData() {
        return cacheData;
    }

    /**
     * Si hay más páginas que cargar
     */
    public boolean hasMore() {
        // More can be loaded only after some data has arrived and the server reported another
        // page.
        return hasData && hasNext;
    }

    /**
     * Limpiar contenido
     */
    public void clear() {
        if (getCurrentGroup() == null) {
            return;
        }
        // Clearing hasData lets the next loadList request again. Paging state is left as it is.
        hasData = false;
        ArrayList<BaseBean> baseBeanList = getCurrentGroup().getBaseBeanList();
        if (!CommonUtils.isListEmpty(baseBeanList)) {
            baseBeanList.clear();
        }
        getView().notifyGroupChanged(getCurrentGroup(), GroupListEvent.CLEAR_EVENT);
    }

    /**
     * Datos de los tabs
     */
    public ArrayList<BannerItem> getTabs() {
        return tabs;
    }

    public abstract String getBaseUrl();

    public abstract String buildUrl(String nextQuery, int page);

    public abstract boolean isDataEmpty();

    public FrontPageView getView() {
        if (view == null) {
            // A default listener is used when none is set, so the view calls above never hit a
            // null view.
            view = new DefaultFrontListener();
        }
        return view;
    }

    public void setView(FrontPageView view) {
        this.view = view;
    }

    public void setRequestParams(String requestParams) {
        this.requestParams = requestParams;
    }

    public void setRefreshOnly(boolean refreshOnly) {
        this.refreshOnly = refreshOnly;
    }

    public void setFooterEnabled(boolean footerEnabled) {
        this.footerEnabled = footerEnabled;
    }

    /**
     * Cargado directamente desde los datos en caché de la página
     */
    public void restoreFromCache(CacheData cacheData) {

        // handleData clears the groups and restores paging from the cache. handleGroups with a
        // null response then shows the group list directly.
        handleData(true, cacheData);
        handleGroups(cacheData.getGroupList(), null);
    }

    /**
     * Interfaz de devolución de llamada de la vista
     */
    public static interface FrontPageView {

        void onLastPage(int page);

        void showRawResponse(ApiResponse response);

        void showError(NetWorkError error, boolean keepContent);

        void showResponse(ApiResponse response);

        boolean isViewActive();

        void showBanners(ArrayList<Banner> banners, GroupStyle style);

        void showGroup(Group group);

        void notifyGroupChanged(Group group, GroupListEvent event);

        void showGroups(List<Group> groups);

        void showUpstairsGroup(Group group);

        void showFooterGroup(Group group);

        void showSpecialGroup(Group group);

        void onLoadStart();

        void showMessage(String toWrite, String msg, boolean hasData);

        void showEmptyPage();

        void showFailure(ApiResponse response);

        void onEventListResponse(ArrayList<Banner> banners);

        void showFooter();

        void showGroupListResponse(ApiResponse response);

        void showGroupsComplete();

    }
}
