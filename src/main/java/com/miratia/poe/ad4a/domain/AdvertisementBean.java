/*
 * Holds one advertisement record as a tree of plain serializable objects: the outer bean carries
 * scalar fields, two tracking URL lists and references to optional native, download, H5 and video
 * sections, and the video section nests an element (with its own ext block) plus a VAST block.
 * Every class here only stores and returns values through paired getters and setters, with no
 * validation, defaults or derived fields, so whatever fills the tree decides what is present. The
 * nested types are static, so each can be built and filled on its own and then attached through
 * its parent's setter. The toString methods cascade down the tree, each parent embedding its
 * children's text. With no serialVersionUID declared, Java derives one from each class's
 * structure, so adding, removing or retyping a field changes it and previously serialized
 * instances can no longer be read back.
 */
package com.miratia.poe.ad4a.domain;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * The suppression applies to the whole class and to every nested class inside it, so unused-member
 * warnings are silenced throughout this file.
 */
@SuppressWarnings("unused")
public class AdvertisementBean implements Serializable{

    /**
     * The String fields are stored exactly as given; nothing trims, checks or parses them, and one
     * that is never set stays null.
     */
    private String bid;
    private String cid;
    /**
     * returncode is text, so comparisons against it must use equals, since == on Strings tests
     * identity and can fail even when the characters match.
     */
    private String returncode;
    private String adspaceid;
    /**
     * These int fields default to 0 when never set, so a 0 read back cannot be told apart from an
     * absent value.
     */
    private int adheight;
    private int adwidth;
    private int adtype;
    private int showtime;
    /**
     * systime is the only long in the outer bean, so it can hold values above 2147483647, such as
     * 3000000000, which would overflow any of the int fields.
     */
    private long systime;
    /**
     * showtype and actiontype are Strings while adtype is an int, so checks against them need
     * equals for the first two and == for the last.
     */
    private String showtype;
    private String actiontype;
    private int r_defmacros;
    private int a_defmacros;
    /**
     * The four section references stay null unless their setters are called, so code reaching into
     * native_ads, download, h5_ads or video_ads needs a null check first; toString prints an unset
     * section as null.
     */
    private NativeAdsBean native_ads;
    private DownloadBean download;
    private H5AdsBean h5_ads;
    /**
     * The setter stores the caller's list object itself and the getter hands that same object
     * back, so adding to the returned list changes this bean. For Java serialization to succeed,
     * the list supplied must itself be serializable, as ArrayList is.
     */
    private List<String> imgtracking;
    private List<String> thclkurl;
    /**
     * This pkgname is a separate field from DownloadBean's d_pkgname; nothing in this class keeps
     * the two in step.
     */
    private String pkgname;
    private VideoAdsBean video_ads;


    /**
     * Builds a single line by concatenation in field declaration order, covering all twenty
     * fields. String fields are wrapped in single quotes, while numbers, lists and nested beans
     * are not. A null String prints as 'null' in quotes, which looks the same as the literal
     * four-letter text. For example, bid "7" and adheight 50 with nothing else set gives
     * AdvertisementBean{bid='7', cid='null', returncode='null', adspaceid='null', adheight=50,
     * adwidth=0, ...
     */
    @Override
    public String toString() {
        // Lists print through their own toString, so an ArrayList shows as [a, b]. Nested beans
        // print through the toString methods defined below, so one call walks the whole tree.
        return "AdvertisementBean{" +
                "bid='" + bid + '\'' +
                ", cid='" + cid + '\'' +
                ", returncode='" + returncode + '\'' +
                ", adspaceid='" + adspaceid + '\'' +
                ", adheight=" + adheight +
                ", adwidth=" + adwidth +
                ", adtype=" + adtype +
                ", showtime=" + showtime +
                ", systime=" + systime +
                ", showtype='" + showtype + '\'' +
                ", actiontype='" + actiontype + '\'' +
                ", r_defmacros=" + r_defmacros +
                ", a_defmacros=" + a_defmacros +
                ", native_ads=" + native_ads +
                ", download=" + download +
                ", h5_ads=" + h5_ads +
                ", imgtracking=" + imgtracking +
                ", thclkurl=" + thclkurl +
                ", pkgname='" + pkgname + '\'' +
                ", video_ads=" + video_ads +
                '}';
    }

    /**
     * Accessors throughout this file neither check nor convert anything; each getter returns the
     * field as stored, null included.
     */
    public String getBid() {
        return bid;
    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getReturncode() {
        return returncode;
    }

    public void setReturncode(String returncode) {
        this.returncode = returncode;
    }

    public String getAdspaceid() {
        return adspaceid;
    }

    public void setAdspaceid(String adspaceid) {
        this.adspaceid = adspaceid;
    }

    public int getAdheight() {
        return adheight;
    }

    public void setAdheight(int adheight) {
        this.adheight = adheight;
    }

    public int getAdwidth() {
        return adwidth;
    }

    public void setAdwidth(int adwidth) {
        this.adwidth = adwidth;
    }

    public int getAdtype() {
        return adtype;
    }

    public void setAdtype(int adtype) {
        this.adtype = adtype;
    }

    public int getShowtime() {
        return showtime;
    }

    public void setShowtime(int showtime) {
        this.showtime = showtime;
    }

    public long getSystime() {
        return systime;
    }

    public void setSystime(long systime) {
        this.systime = systime;
    }

    public String getShowtype() {
        return showtype;
    }

    public void setShowtype(String showtype) {
        this.showtype = showtype;
    }

    public String getActiontype() {
        return actiontype;
    }

    public void setActiontype(String actiontype) {
        this.actiontype = actiontype;
    }

    public int getR_defmacros() {
        return r_defmacros;
    }

    public void setR_defmacros(int r_defmacros) {
        this.r_defmacros = r_defmacros;
    }

    public int getA_defmacros() {
        return a_defmacros;
    }

    public void setA_defmacros(int a_defmacros) {
        this.a_defmacros = a_defmacros;
    }

    public NativeAdsBean getNative_ads() {
        return native_ads;
    }

    /**
     * Replaces the whole native section object; passing null detaches it, after which toString
     * shows native_ads=null.
     */
    public void setNative_ads(NativeAdsBean native_ads) {
        this.native_ads = native_ads;
    }

    public DownloadBean getDownload() {
        return download;
    }

    public void setDownload(DownloadBean download) {
        this.download = download;
    }

    public List<String> getImgtracking() {
        return imgtracking;
    }

    public void setImgtracking(List<String> imgtracking) {
        this.imgtracking = imgtracking;
    }

    public List<String> getThclkurl() {
        return thclkurl;
    }

    public void setThclkurl(List<String> thclkurl) {
        this.thclkurl = thclkurl;
    }

    public H5AdsBean getH5_ads() {
        return h5_ads;
    }

    public void setH5_ads(H5AdsBean h5_ads) {
        this.h5_ads = h5_ads;
    }

    public String getPkgname() {
        return pkgname;
    }

    public void setPkgname(String pkgname) {
        this.pkgname = pkgname;
    }

    public VideoAdsBean getVideo_ads() {
        return video_ads;
    }

    public void setVideo_ads(VideoAdsBean video_ads) {
        this.video_ads = video_ads;
    }

    /**
     * The native section holds five Strings and two string lists, deeptracking and imgs.
     */
    public static class NativeAdsBean implements Serializable{

        /**
         * Six of the seven fields appear in this text; imgs is not part of it, so the content of
         * imgs does not show up when this section is printed.
         */
        @Override
        public String toString() {
            return "NativeAdsBean{" +
                    "imgurl='" + imgurl + '\'' +
                    ", clickurl='" + clickurl + '\'' +
                    ", title='" + title + '\'' +
                    ", description='" + description + '\'' +
                    ", deeplink='" + deeplink + '\'' +
                    ", deeptracking=" + deeptracking +
                    '}';
        }

        private String imgurl;
        private String clickurl;
        private String title;
        private String description;
        private String deeplink;
        private List<String> deeptracking;
        /**
         * imgs sits alongside the single imgurl as an independent field; nothing here fills one
         * from the other.
         */
        private List<String> imgs;

        public List<String> getImgs() {
            return imgs;
        }

        public void setImgs(List<String> imgs) {
            this.imgs = imgs;
        }

        public String getImgurl() {
            return imgurl;
        }

        public void setImgurl(String imgurl) {
            this.imgurl = imgurl;
        }

        public String getClickurl() {
            return clickurl;
        }

        public void setClickurl(String clickurl) {
            this.clickurl = clickurl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public void setDeeplink(String deeplink) {
            this.deeplink = deeplink;
        }

        public List<String> getDeeptracking() {
            return deeptracking;
        }

        public void setDeeptracking(List<String> deeptracking) {
            this.deeptracking = deeptracking;
        }
    }

    /**
     * The download section holds four String descriptors, five string lists from d_begin_download
     * through d_active, and three more Strings.
     */
    public static class DownloadBean implements Serializable{

        @Override
        public String toString() {
            // All twelve fields appear in declaration order, with the five lists printed unquoted
            // in their own list format.
            return "DownloadBean{" +
                    "d_pkgname='" + d_pkgname + '\'' +
                    ", d_pkgsize='" + d_pkgsize + '\'' +
                    ", d_appname='" + d_appname + '\'' +
                    ", d_appicon='" + d_appicon + '\'' +
                    ", d_begin_download=" + d_begin_download +
                    ", d_finsh_download=" + d_finsh_download +
                    ", d_begin_install=" + d_begin_install +
                    ", d_finsh_install=" + d_finsh_install +
                    ", d_active=" + d_active +
                    ", gdt_conversion_link='" + gdt_conversion_link + '\'' +
                    ", clickid='" + clickid + '\'' +
                    ", d_url='" + d_url + '\'' +
                    '}';
        }

        private String d_pkgname;
        /**
         * d_pkgsize is held as text rather than a number, so any size comparison needs the caller
         * to parse it first.
         */
        private String d_pkgsize;
        private String d_appname;
        private String d_appicon;
        /**
         * These five lists are separate objects, and setting one never touches the others. An
         * unset list is null rather than empty, so looping over it without a check throws
         * NullPointerException.
         */
        private List<String> d_begin_download;
        private List<String> d_finsh_download;
        private List<String> d_begin_install;
        private List<String> d_finsh_install;
        private List<String> d_active;
        private String gdt_conversion_link;
        private String clickid;
        private String d_url;

        public String getClickid() {
            return clickid;
        }

        public void setClickid(String clickid) {
            this.clickid = clickid;
        }

        public String getD_pkgname() {
            return d_pkgname;
        }

        public void setD_pkgname(String d_pkgname) {
            this.d_pkgname = d_pkgname;
        }

        public String getD_pkgsize() {
            return d_pkgsize;
        }

        public void setD_pkgsize(String d_pkgsize) {
            this.d_pkgsize = d_pkgsize;
        }

        public String getD_appname() {
            return d_appname;
        }

        public void setD_appname(String d_appname) {
            this.d_appname = d_appname;
        }

        public String getD_appicon() {
            return d_appicon;
        }

        public void setD_appicon(String d_appicon) {
            this.d_appicon = d_appicon;
        }

        public List<String> getD_begin_download() {
            return d_begin_download;
        }

        public void setD_begin_download(List<String> d_begin_download) {
            this.d_begin_download = d_begin_download;
        }

        public List<String> getD_finsh_download() {
            return d_finsh_download;
        }

        public void setD_finsh_download(List<String> d_finsh_download) {
            this.d_finsh_download = d_finsh_download;
        }

        public List<String> getD_begin_install() {
            return d_begin_install;
        }

        public void setD_begin_install(List<String> d_begin_install) {
            this.d_begin_install = d_begin_install;
        }

        public List<String> getD_finsh_install() {
            return d_finsh_install;
        }

        public void setD_finsh_install(List<String> d_finsh_install) {
            this.d_finsh_install = d_finsh_install;
        }

        public List<String> getD_active() {
            return d_active;
        }

        public void setD_active(List<String> d_active) {
            this.d_active = d_active;
        }

        public String getGdt_conversion_link() {
            return gdt_conversion_link;
        }

        public void setGdt_conversion_link(String gdt_conversion_link) {
            this.gdt_conversion_link = gdt_conversion_link;
        }

        public String getD_url() {
            return d_url;
        }

        public void setD_url(String d_url) {
            this.d_url = d_url;
        }
    }

    /**
     * The H5 section has just two Strings, page and xpkg, and toString shows both quoted.
     */
    public static class H5AdsBean implements Serializable{

        private String page;
        private String xpkg;

        public String getPage() {
            return page;
        }

        public void setPage(String page) {
            this.page = page;
        }

        public String getXpkg() {
            return xpkg;
        }

        public void setXpkg(String xpkg) {
            this.xpkg = xpkg;
        }

        @Override
        public String toString() {
            return "H5AdsBean{" +
                    "page='" + page + '\'' +
                    ", xpkg='" + xpkg + '\'' +
                    '}';
        }
    }

    /**
     * The video section holds a videotype String and two optional sub-objects, element and vast.
     * Nothing here requires either one or makes them exclusive, so a record may carry both, one or
     * neither.
     */
    public static class VideoAdsBean implements Serializable{
        @Override
        public String toString() {
            return "VideoAdsBean{" +
                    "videotype='" + videotype + '\'' +
                    ", element=" + element +
                    ", vast=" + vast +
                    '}';
        }

        /**
         * element and vast stay null until set, so a consumer deciding how to present the video
         * must check which of them is present.
         */
        private ElementBean element;
        private String videotype;
        private VastBean vast;

        public String getVideotype() {
            return videotype;
        }

        public void setVideotype(String videotype) {
            this.videotype = videotype;
        }

        public ElementBean getElement() {
            return element;
        }

        public void setElement(ElementBean element) {
            this.element = element;
        }

        public VastBean getVast() {
            return vast;
        }

        public void setVast(VastBean vast) {
            this.vast = vast;
        }

        /**
         * The element sub-object holds twelve display and target fields, an ext block,
         * deeptracking, and thirteen lists named startreport through skipreport.
         */
        public static class ElementBean implements Serializable{

            /**
             * All 27 fields appear here, with Strings quoted and ext and the lists unquoted, so
             * the output for a fully filled element can run very long.
             */
            @Override
            public String toString() {
                return "ElementBean{" +
                        "cover='" + cover + '\'' +
                        ", duration='" + duration + '\'' +
                        ", timelimit='" + timelimit + '\'' +
                        ", title='" + title + '\'' +
                        ", icon='" + icon + '\'' +
                        ", description='" + description + '\'' +
                        ", width=" + width +
                        ", height=" + height +
                        ", videourl='" + videourl + '\'' +
                        ", clickurl='" + clickurl + '\'' +
                        ", deeplink='" + deeplink + '\'' +
                        ", iconbutton='" + iconbutton + '\'' +
                        ", ext=" + ext +
                        ", deeptracking=" + deeptracking +
                        ", startreport=" + startreport +
                        ", endreport=" + endreport +
                        ", firstquarterreport=" + firstquarterreport +
                        ", halfreport=" + halfreport +
                        ", thirdquarterreport=" + thirdquarterreport +
                        ", completereport=" + completereport +
                        ", mutereport=" + mutereport +
                        ", unmutereport=" + unmutereport +
                        ", pausereport=" + pausereport +
                        ", unpausereport=" + unpausereport +
                        ", fullscreenreport=" + fullscreenreport +
                        ", exitfullscreenreport=" + exitfullscreenreport +
                        ", skipreport=" + skipreport +
                        '}';
            }

            private String cover;
            /**
             * duration and timelimit are Strings while width and height are ints. A duration of
             * "15" therefore has to be parsed before any arithmetic, and an unset width or height
             * reads as 0 rather than null.
             */
            private String duration;
            private String timelimit;
            private String title;
            private String icon;
            private String description;
            private int width;
            private int height;
            private String videourl;
            private String clickurl;
            private String deeplink;
            private String iconbutton;
            /**
             * ext is null unless set, and its own toString is what appears after ext= in this
             * element's text.
             */
            private ExtBean ext;
            private List<String> deeptracking;
            /**
             * Each report list is its own field and is null when unset, so code that walks every
             * URL in, say, halfreport must guard for null before looping.
             */
            private List<String> startreport;
            private List<String> endreport;
            private List<String> firstquarterreport;
            private List<String> halfreport;
            private List<String> thirdquarterreport;
            private List<String> completereport;
            private List<String> mutereport;
            private List<String> unmutereport;
            private List<String> pausereport;
            private List<String> unpausereport;
            private List<String> fullscreenreport;
            private List<String> exitfullscreenreport;
            private List<String> skipreport;

            public String getCover() {
                return cover;
            }

            public void setCover(String cover) {
                this.cover = cover;
            }

            public String getDuration() {
                return duration;
            }

            public void setDuration(String duration) {
                this.duration = duration;
            }

            public String getTimelimit() {
                return timelimit;
            }

            public void setTimelimit(String timelimit) {
                this.timelimit = timelimit;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getDescription() {
                return description;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public int getWidth() {
                return width;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public int getHeight() {
                return height;
            }

            public void setHeight(int height) {
                this.height = height;
            }

            public String getVideourl() {
                return videourl;
            }

            public void setVideourl(String videourl) {
                this.videourl = videourl;
            }

            public String getClickurl() {
                return clickurl;
            }

            public void setClickurl(String clickurl) {
                this.clickurl = clickurl;
            }

            public String getDeeplink() {
                return deeplink;
            }

            public void setDeeplink(String deeplink) {
                this.deeplink = deeplink;
            }

            public String getIconbutton() {
                return iconbutton;
            }

            public void setIconbutton(String iconbutton) {
                this.iconbutton = iconbutton;
            }

            /**
             * Returns null when no ext block was set, so a chained call such as
             * getExt().getEndhtml() needs a guard first.
             */
            public ExtBean getExt() {
                return ext;
            }

            public void setExt(ExtBean ext) {
                this.ext = ext;
            }

            public List<String> getDeeptracking() {
                return deeptracking;
            }

            public void setDeeptracking(List<String> deeptracking) {
                this.deeptracking = deeptracking;
            }

            public List<String> getStartreport() {
                return startreport;
            }

            public void setStartreport(List<String> startreport) {
                this.startreport = startreport;
            }

            public List<String> getEndreport() {
                return endreport;
            }

            public void setEndreport(List<String> endreport) {
                this.endreport = endreport;
            }

            public List<String> getFirstquarterreport() {
                return firstquarterreport;
            }

            public void setFirstquarterreport(List<String> firstquarterreport) {
                this.firstquarterreport = firstquarterreport;
            }

            public List<String> getHalfreport() {
                return halfreport;
            }

            public void setHalfreport(List<String> halfreport) {
                this.halfreport = halfreport;
            }

            public List<String> getThirdquarterreport() {
                return thirdquarterreport;
            }

            public void setThirdquarterreport(List<String> thirdquarterreport) {
                this.thirdquarterreport = thirdquarterreport;
            }

            public List<String> getCompletereport() {
                return completereport;
            }

            public void setCompletereport(List<String> completereport) {
                this.completereport = completereport;
            }

            public List<String> getMutereport() {
                return mutereport;
            }

            public void setMutereport(List<String> mutereport) {
                this.mutereport = mutereport;
            }

            public List<String> getUnmutereport() {
                return unmutereport;
            }

            public void setUnmutereport(List<String> unmutereport) {
                this.unmutereport = unmutereport;
            }

            public List<String> getPausereport() {
                return pausereport;
            }

            public void setPausereport(List<String> pausereport) {
                this.pausereport = pausereport;
            }

            public List<String> getUnpausereport() {
                return unpausereport;
            }

            public void setUnpausereport(List<String> unpausereport) {
                this.unpausereport = unpausereport;
            }

            public List<String> getFullscreenreport() {
                return fullscreenreport;
            }

            public void setFullscreenreport(List<String> fullscreenreport) {
                this.fullscreenreport = fullscreenreport;
            }

            public List<String> getExitfullscreenreport() {
                return exitfullscreenreport;
            }

            public void setExitfullscreenreport(List<String> exitfullscreenreport) {
                this.exitfullscreenreport = exitfullscreenreport;
            }

            public List<String> getSkipreport() {
                return skipreport;
            }

            public void setSkipreport(List<String> skipreport) {
                this.skipreport = skipreport;
            }

            /**
             * Holds eleven String fields, preimgurl plus ten that start with end. All are stored
             * and printed verbatim with no type checks, so endrating stays text even when it holds
             * a number like 4.5.
             */
            public static class ExtBean implements Serializable{

                @Override
                public String toString() {
                    return "ExtBean{" +
                            "preimgurl='" + preimgurl + '\'' +
                            ", endhtml='" + endhtml + '\'' +
                            ", endhtmlcharset='" + endhtmlcharset + '\'' +
                            ", endimgurl='" + endimgurl + '\'' +
                            ", endiconurl='" + endiconurl + '\'' +
                            ", enddesc='" + enddesc + '\'' +
                            ", endtitle='" + endtitle + '\'' +
                            ", endcomments='" + endcomments + '\'' +
                            ", endrating='" + endrating + '\'' +
                            ", endbutton='" + endbutton + '\'' +
                            ", endbuttonurl='" + endbuttonurl + '\'' +
                            '}';
                }

                private String preimgurl;
                private String endhtml;
                /**
                 * endhtml and endhtmlcharset are independent Strings; getEndhtml returns the text
                 * unchanged, without consulting endhtmlcharset.
                 */
                private String endhtmlcharset;
                private String endimgurl;
                private String endiconurl;
                private String enddesc;
                private String endtitle;
                private String endcomments;
                private String endrating;
                private String endbutton;
                private String endbuttonurl;

                public String getPreimgurl() {
                    return preimgurl;
                }

                public void setPreimgurl(String preimgurl) {
                    this.preimgurl = preimgurl;
                }

                public String getEndhtml() {
                    return endhtml;
                }

                public void setEndhtml(String endhtml) {
                    this.endhtml = endhtml;
                }

                public String getEndhtmlcharset() {
                    return endhtmlcharset;
                }

                public void setEndhtmlcharset(String endhtmlcharset) {
                    this.endhtmlcharset = endhtmlcharset;
                }

                public String getEndimgurl() {
                    return endimgurl;
                }

                public void setEndimgurl(String endimgurl) {
                    this.endimgurl = endimgurl;
                }

                public String getEndiconurl() {
                    return endiconurl;
                }

                public void setEndiconurl(String endiconurl) {
                    this.endiconurl = endiconurl;
                }

                public String getEnddesc() {
                    return enddesc;
                }

                public void setEnddesc(String enddesc) {
                    this.enddesc = enddesc;
                }

                public String getEndtitle() {
                    return endtitle;
                }

                public void setEndtitle(String endtitle) {
                    this.endtitle = endtitle;
                }

                public String getEndcomments() {
                    return endcomments;
                }

                public void setEndcomments(String endcomments) {
                    this.endcomments = endcomments;
                }

                public String getEndrating() {
                    return endrating;
                }

                public void setEndrating(String endrating) {
                    this.endrating = endrating;
                }

                public String getEndbutton() {
                    return endbutton;
                }

                public void setEndbutton(String endbutton) {
                    this.endbutton = endbutton;
                }

                public String getEndbuttonurl() {
                    return endbuttonurl;
                }

                public void setEndbuttonurl(String endbuttonurl) {
                    this.endbuttonurl = endbuttonurl;
                }
            }
        }

        /**
         * Public like getVast and setVast, so code elsewhere reads the VAST XML and the report lists
         * as AdvertisementBean.VideoAdsBean.VastBean.
         */
        public static class VastBean implements Serializable{

            /**
             * vastxml is quoted like the other Strings, so a whole XML document appears inline in
             * this output, newlines included.
             */
            @Override
            public String toString() {
                return "VastBean{" +
                        "vastxml='" + vastxml + '\'' +
                        ", playreportevent=" + playreportevent +
                        ", playreportime=" + playreportime +
                        ", clickreport=" + clickreport +
                        '}';
            }

            private String vastxml;
            /**
             * Declared as HashMap rather than Map, so setPlayreportevent accepts only a HashMap or
             * a subclass such as LinkedHashMap, and passing a TreeMap would not compile. A lookup
             * for an absent key returns null, and any value list may itself be null.
             */
            private HashMap<String,List<String>> playreportevent;
            /**
             * Holds boxed Integers, so an element may be null, and unboxing such an element into
             * an int throws NullPointerException.
             */
            private List<Integer> playreportime;
            private List<String> clickreport;

            /**
             * Returns the XML exactly as stored; no parsing happens in this class, so malformed
             * XML only shows up where it is parsed.
             */
            public String getVastxml() {
                return vastxml;
            }

            public void setVastxml(String vastxml) {
                this.vastxml = vastxml;
            }

            public HashMap<String,List<String>> getPlayreportevent() {
                return playreportevent;
            }

            public void setPlayreportevent(HashMap<String,List<String>> playreportevent) {
                this.playreportevent = playreportevent;
            }

            public List<Integer> getPlayreportime() {
                return playreportime;
            }

            public void setPlayreportime(List<Integer> playreportime) {
                this.playreportime = playreportime;
            }

            public List<String> getClickreport() {
                return clickreport;
            }

            public void setClickreport(List<String> clickreport) {
                this.clickreport = clickreport;
            }
        }
    }
}
