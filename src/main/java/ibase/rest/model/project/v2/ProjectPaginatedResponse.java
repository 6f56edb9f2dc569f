/*
 * One page of a project listing: page number, page size, total count, flags for pages before and
 * after, and that page's projects. Every field is a boxed or reference type, so any the resource
 * leaves unset stays null.
 */
package ibase.rest.model.project.v2;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One page of a project listing.
 */
public class ProjectPaginatedResponse {

    @JsonProperty
    private Integer total;
    @JsonProperty
    private Integer page;
    @JsonProperty
    private Integer perPage;
    @JsonProperty
    private Boolean hasNext;
    @JsonProperty
    private Boolean hasPrev;
    /**
     * Typed with the current version's Project, so objects of the older version's subclass fit as
     * well.
     */
    @JsonProperty
    private List<Project> results;

    public void setTotal(Integer total) {
        this.total = total;
    }

    public void setPage(Integer page) {
        this.page = page;
    }

    public void setPerPage(Integer perPage) {
        this.perPage = perPage;
    }

    public void setHasNext(Boolean hasNext) {
        this.hasNext = hasNext;
    }

    public void setHasPrev(Boolean hasPrev) {
        this.hasPrev = hasPrev;
    }

    public void setResults(List<Project> results) {
        this.results = results;
    }
}
