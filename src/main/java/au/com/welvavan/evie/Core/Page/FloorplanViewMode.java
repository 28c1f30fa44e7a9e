package au.com.welvavan.evie.Core.Page;

/** What the map follows: the user's position, or the route's steps while the user reads them. */
enum FloorplanViewMode {
    CURRENT,
    DIRECTIONS
}
